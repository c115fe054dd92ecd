package com.solralio.vim.api.listeners;

import com.solralio.vim.api.results.AdminFailureResult;
import com.solralio.vim.api.results.AdminResult;

/**
 * Receives the outcome of an admin request: exactly one of onSuccess, onFailure or onTimeout.
 */
public interface AdminResultListener extends ResultListener, TimeoutListener {
    void onSuccess(AdminResult result);

    void onFailure(AdminFailureResult result);
}
