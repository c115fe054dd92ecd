package com.solralio.vim.api.common;

/**
 * Kind of earlier transaction a transaction status request asks about.
 */
public enum TransactionStatusType {
    Payment,
    Reversal
}
