package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.login;

/**
 * Capabilities a terminal reports in its login response.
 */
public enum POICapabilities {
    CashierDisplay,
    CashierError,
    CashierInput,
    CustomerDisplay,
    CustomerError,
    CustomerInput,
    PrinterReceipt,
    PrinterDocument,
    PrinterVoucher,
    MagStripe,
    ICC,
    EMVContactless,
    CashHandling,
    BarcodeScan
}
