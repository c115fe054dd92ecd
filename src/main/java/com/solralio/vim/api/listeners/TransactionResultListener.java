package com.solralio.vim.api.listeners;

import com.solralio.vim.api.results.TransactionFailureResult;
import com.solralio.vim.api.results.TransactionResult;

/**
 * Receives the outcome of a purchase, refund or reversal: exactly one of onSuccess, onFailure or onTimeout.
 */
public interface TransactionResultListener extends ResultListener, TimeoutListener {
    void onSuccess(TransactionResult result);

    void onFailure(TransactionFailureResult result);
}
