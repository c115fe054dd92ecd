package com.solralio.vim.api.common;

/**
 * Kind of payment instrument a transaction used.
 */
public enum PaymentInstrumentType {
    Card,
    Check,
    Mobile,
    StoredValue,
    Cash
}
