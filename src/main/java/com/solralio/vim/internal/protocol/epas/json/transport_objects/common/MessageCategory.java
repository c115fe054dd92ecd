package com.solralio.vim.internal.protocol.epas.json.transport_objects.common;

/**
 * Category of an EPAS message, named in its MessageHeader.
 */
public enum MessageCategory {
    Login,
    Logout,
    Payment,
    Reversal,
    TransactionStatus,
    Admin,
    Reconciliation,
    CardAcquisition,
    EnableService,
    BalanceInquiry,
    AccountSelection,
    AccountOperationSelection,
    Abort,
    Input,
    Display,
    Print,
    Event
}
