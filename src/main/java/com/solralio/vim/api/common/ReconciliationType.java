package com.solralio.vim.api.common;

/**
 * Kind of reconciliation to ask the terminal for: a new one with the acquirer, or the result of the previous one.
 */
public enum ReconciliationType {
    AcquirerReconciliation,
    PreviousReconciliation
}
