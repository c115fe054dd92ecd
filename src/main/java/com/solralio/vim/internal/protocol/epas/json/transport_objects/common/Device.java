package com.solralio.vim.internal.protocol.epas.json.transport_objects.common;

/**
 * Device of the terminal or the sale system that an output or input concerns.
 */
public enum Device {
    CashierDisplay,
    CustomerDisplay,
    CashierInput,
    CustomerInput,
    BarcodeScanner
}
