package com.solralio.vim.api.listeners;

import com.solralio.vim.api.results.LogoutFailureResult;
import com.solralio.vim.api.results.LogoutResult;

/**
 * Receives the outcome of a logout: exactly one of onSuccess, onFailure or onTimeout.
 */
public interface LogoutResultListener extends ResultListener, TimeoutListener {
    void onSuccess(LogoutResult result);

    void onFailure(LogoutFailureResult result);
}
