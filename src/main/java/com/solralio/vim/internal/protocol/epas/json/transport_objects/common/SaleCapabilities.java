package com.solralio.vim.internal.protocol.epas.json.transport_objects.common;

/**
 * Capabilities of the sale system, sent in the login request.
 */
public enum SaleCapabilities {
    CashierDisplay,
    CashierError,
    CashierInput,
    CashierStatus,
    CustomerDisplay,
    CustomerError,
    CustomerInput,
    PrinterDocument,
    PrinterReceipt,
    SignatureCapture,
    SignatureVerification,
    POIReplication
}
