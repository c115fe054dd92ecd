package com.solralio.vim.api.common;

/**
 * Currency of an amount. Each constant is named by its ISO 4217 code, and that name is what the
 * terminal is sent.
 */
public enum CurrencyType {
    EUR,
    USD,
    GBP,
    CHF,
    SEK,
    NOK,
    DKK,
    PLN,
    CZK,
    HUF
}
