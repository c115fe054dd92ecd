package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment;

/**
 * Kind of payment instrument used.
 */
public enum PaymentInstrumentType {
    Card,
    Check,
    Mobile,
    StoredValue,
    Cash
}
