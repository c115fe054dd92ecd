package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment;

/**
 * How the cardholder was verified in a payment.
 */
public enum AuthenticationMethod {
    Bypass,
    ManualVerification,
    MerchantAuthentication,
    OfflinePIN,
    OnLinePIN,
    PaperSignature,
    SecuredChannel,
    SecureCertificate,
    SecureNoCertificate,
    SignatureCapture,
    UnknownMethod
}
