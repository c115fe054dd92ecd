package com.solralio.vim.api.listeners;

import com.solralio.vim.api.results.LoginFailureResult;
import com.solralio.vim.api.results.LoginResult;

/**
 * Receives the outcome of a login: exactly one of onSuccess, onFailure or onTimeout.
 */
public interface LoginResultListener extends ResultListener, TimeoutListener {
    void onSuccess(LoginResult result);

    void onFailure(LoginFailureResult result);
}
