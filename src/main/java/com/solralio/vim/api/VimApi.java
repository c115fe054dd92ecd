/*
 * Declares the commands a caller can send to one terminal. Callers reach it through
 * Terminal.getVimApi, which first registers the terminal-wide VimApiListener on the client and
 * then returns that same client as this interface. Display, input and print requests from the
 * terminal therefore go to that listener, while each command's outcome goes to the result listener
 * passed with it. Every command takes a parameters object followed by a listener type that belongs
 * to that command only.
 */
package com.solralio.vim.api;

import com.solralio.vim.api.listeners.AccountOperationSelectionResultListener;
import com.solralio.vim.api.listeners.AccountSelectionResultListener;
import com.solralio.vim.api.listeners.AdminResultListener;
import com.solralio.vim.api.listeners.BalanceInquiryResultListener;
import com.solralio.vim.api.listeners.CardInfoResultListener;
import com.solralio.vim.api.listeners.InputResultListener;
import com.solralio.vim.api.listeners.LoginResultListener;
import com.solralio.vim.api.listeners.LogoutResultListener;
import com.solralio.vim.api.listeners.PrintResultListener;
import com.solralio.vim.api.listeners.ReconciliationResultListener;
import com.solralio.vim.api.listeners.ResetContextResultListener;
import com.solralio.vim.api.listeners.TransactionResultListener;
import com.solralio.vim.api.listeners.TransactionStatusResultListener;
import com.solralio.vim.api.parameters.AbortParameters;
import com.solralio.vim.api.parameters.AccountOperationSelectionParameters;
import com.solralio.vim.api.parameters.AccountSelectionParameters;
import com.solralio.vim.api.parameters.AdminParameters;
import com.solralio.vim.api.parameters.BalanceInquiryParameters;
import com.solralio.vim.api.parameters.CardInfoParameters;
import com.solralio.vim.api.parameters.InputParameters;
import com.solralio.vim.api.parameters.LoginParameters;
import com.solralio.vim.api.parameters.LogoutParameters;
import com.solralio.vim.api.parameters.PrintParameters;
import com.solralio.vim.api.parameters.ReconciliationParameters;
import com.solralio.vim.api.parameters.ResetContextParameters;
import com.solralio.vim.api.parameters.TransactionParameters;
import com.solralio.vim.api.parameters.TransactionStatusParameters;

/**
 * The commands an ECR sends to one terminal. Each result reaches the listener passed with the
 * command.
 */
public interface VimApi {

    /**
     * Each listener type pairs one to one with its command, so the compiler keeps a result
     * listener from being passed to a different command; the same pattern holds for every method
     * below.
     */
    void login(LoginParameters loginParameters, LoginResultListener resultListener);

    void logout(LogoutParameters logoutParameters, LogoutResultListener resultListener);

    void startTransaction(TransactionParameters transactionParameters, TransactionResultListener resultListener);

    /**
     * Unlike every other command here, abort takes no result listener, so this interface gives no
     * per-call way to learn how the abort ended.
     */
    void abort(AbortParameters abortParameters);

    void requestInput(InputParameters inputParameters, InputResultListener resultListener);

    void admin(AdminParameters adminParameters, AdminResultListener resultListener);

    void reconcile(ReconciliationParameters reconciliationParameters, ReconciliationResultListener resultListener);

    void print(PrintParameters printParameters, PrintResultListener resultListener);

    void readCardInfo(CardInfoParameters cardInfoParameters, CardInfoResultListener resultListener);

    void resetContext(ResetContextParameters resetContextParameters, ResetContextResultListener resultListener);

    void inquireBalance(BalanceInquiryParameters balanceInquiryParameters, BalanceInquiryResultListener resultListener);

    void selectAccount(AccountSelectionParameters accountSelectionParameters,
                       AccountSelectionResultListener resultListener);

    void selectAccountOperation(AccountOperationSelectionParameters accountOperationSelectionParameters,
                                AccountOperationSelectionResultListener resultListener);

    /**
     * The interface has fourteen abstract methods and no default methods, so adding one breaks
     * every implementation, including the VimApiClient that Terminal returns as a VimApi.
     */
    void getTransactionStatus(TransactionStatusParameters transactionStatusParameters,
                              TransactionStatusResultListener resultListener);
}
