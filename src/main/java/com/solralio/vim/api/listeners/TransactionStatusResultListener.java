package com.solralio.vim.api.listeners;

import com.solralio.vim.api.results.TransactionStatusFailureResult;
import com.solralio.vim.api.results.TransactionStatusResult;

/**
 * Receives the outcome of a transaction status query: exactly one of onSuccess, onFailure or onTimeout.
 */
public interface TransactionStatusResultListener extends ResultListener, TimeoutListener {
    void onSuccess(TransactionStatusResult result);

    void onFailure(TransactionStatusFailureResult result);
}
