package com.solralio.vim.api.listeners;

import com.solralio.vim.api.results.ResetContextFailureResult;
import com.solralio.vim.api.results.ResetContextResult;

/**
 * Receives the outcome of a reset context request: exactly one of onSuccess, onFailure or onTimeout.
 */
public interface ResetContextResultListener extends ResultListener, TimeoutListener {
    void onSuccess(ResetContextResult result);

    void onFailure(ResetContextFailureResult result);
}
