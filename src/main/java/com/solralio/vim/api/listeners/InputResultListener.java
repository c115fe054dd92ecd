package com.solralio.vim.api.listeners;

import com.solralio.vim.api.results.InputFailureResult;
import com.solralio.vim.api.results.InputResult;

/**
 * Receives the outcome of an input request: exactly one of onSuccess, onFailure or onTimeout.
 */
public interface InputResultListener extends ResultListener, TimeoutListener {
    void onSuccess(InputResult result);

    void onFailure(InputFailureResult result);
}
