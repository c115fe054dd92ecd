package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reconciliation;

/**
 * Kind of transactions a reconciliation total counts.
 */
public enum TransactionType {
    Debit,
    Credit,
    ReverseDebit,
    ReverseCredit
}
