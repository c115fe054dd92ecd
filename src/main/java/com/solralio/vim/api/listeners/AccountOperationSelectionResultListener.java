package com.solralio.vim.api.listeners;

import com.solralio.vim.api.results.AccountOperationSelectionFailureResult;
import com.solralio.vim.api.results.AccountOperationSelectionResult;

/**
 * Receives the outcome of an account operation selection: exactly one of onSuccess, onFailure or onTimeout.
 */
public interface AccountOperationSelectionResultListener extends ResultListener, TimeoutListener {
    void onSuccess(AccountOperationSelectionResult result);

    void onFailure(AccountOperationSelectionFailureResult result);
}
