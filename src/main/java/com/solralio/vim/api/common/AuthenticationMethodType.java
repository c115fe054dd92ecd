package com.solralio.vim.api.common;

/**
 * How the cardholder was verified in a transaction.
 */
public enum AuthenticationMethodType {
    SignatureCapture,
    PaperSignature,
    Bypass,
    OfflinePIN,
    OnLinePIN,
    UnknownMethod,
    ManualVerification,
    MerchantAuthentication
}
