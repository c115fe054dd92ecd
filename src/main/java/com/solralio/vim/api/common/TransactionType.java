package com.solralio.vim.api.common;

/**
 * Kind of a financial transaction.
 */
public enum TransactionType {
    Purchase,
    Refund,
    Reversal
}
