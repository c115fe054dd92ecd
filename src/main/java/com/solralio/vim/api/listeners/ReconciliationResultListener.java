package com.solralio.vim.api.listeners;

import com.solralio.vim.api.results.ReconciliationFailureResult;
import com.solralio.vim.api.results.ReconciliationResult;

/**
 * Receives the outcome of a reconciliation: exactly one of onSuccess, onFailure or onTimeout.
 */
public interface ReconciliationResultListener extends ResultListener, TimeoutListener {
    void onSuccess(ReconciliationResult result);

    void onFailure(ReconciliationFailureResult result);
}
