package com.solralio.vim.api.common;

/**
 * Functions the ECR offers the terminal, declared at login.
 */
public enum EcrCapabilitiesType {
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
    TerminalReplication
}
