package com.solralio.vim.api.listeners;

import com.solralio.vim.api.results.PrintFailureResult;
import com.solralio.vim.api.results.PrintResult;

/**
 * Receives the outcome of a print request: exactly one of onSuccess, onFailure or onTimeout.
 */
public interface PrintResultListener extends ResultListener, TimeoutListener {
    void onSuccess(PrintResult result);

    void onFailure(PrintFailureResult result);
}
