package com.solralio.vim.api.listeners;

import com.solralio.vim.api.results.CardInfoFailureResult;
import com.solralio.vim.api.results.CardInfoResult;

/**
 * Receives the outcome of a card info request: exactly one of onSuccess, onFailure or onTimeout.
 */
public interface CardInfoResultListener extends ResultListener, TimeoutListener {
    void onSuccess(CardInfoResult result);

    void onFailure(CardInfoFailureResult result);
}
