package com.solralio.vim.api.listeners;

import com.solralio.vim.api.results.BalanceInquiryFailureResult;
import com.solralio.vim.api.results.BalanceInquiryResult;

/**
 * Receives the outcome of a balance inquiry: exactly one of onSuccess, onFailure or onTimeout.
 */
public interface BalanceInquiryResultListener extends ResultListener, TimeoutListener {
    void onSuccess(BalanceInquiryResult result);

    void onFailure(BalanceInquiryFailureResult result);
}
