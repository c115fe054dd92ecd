package com.solralio.vim.api.listeners;

import com.solralio.vim.api.results.AccountSelectionFailureResult;
import com.solralio.vim.api.results.AccountSelectionResult;

/**
 * Receives the outcome of an account selection: exactly one of onSuccess, onFailure or onTimeout.
 */
public interface AccountSelectionResultListener extends ResultListener, TimeoutListener {
    void onSuccess(AccountSelectionResult result);

    void onFailure(AccountSelectionFailureResult result);
}
