package com.solralio.vim.internal.protocol;

import com.solralio.vim.api.VimApi;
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
import com.solralio.vim.api.listeners.VimApiListener;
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
import com.solralio.vim.internal.transport.Transport;

/**
 * Interface definition for VimApiClient.
 */
public interface VimApiClient extends VimApi {

    /**
     * Shuts down the client.
     */
    void close();

    /**
     * Get underlying transport session.
     * @return Transport Session
     */
    Transport getSession();

    /**
     * Adds an API listener.
     * @param listener VimApiListener
     */
    void addListener(VimApiListener listener);

     /*
     ================================================================================
    | Abort Command                                                                  |
     ================================================================================
     */
    /**
     * Issues an Abort command.
     * @param abortParameters AbortParameters
     */
    void abort(AbortParameters abortParameters);

     /*
     ================================================================================
    | Account Operation Selection Command                                            |
     ================================================================================
     */
    void selectAccountOperation(AccountOperationSelectionParameters params,
                                AccountOperationSelectionResultListener listener);

     /*
     ================================================================================
    | Account Selection Command                                                      |
     ================================================================================
     */

    /**
     * Sends an account selection request.
     * @param accountSelectionParameters AccountSelectionParameters
     * @param resultListener AccountSelectionResultListener
     */
    void selectAccount(AccountSelectionParameters accountSelectionParameters,
                       AccountSelectionResultListener resultListener);



     /*
     ================================================================================
    | Admin Command                                                                  |
     ================================================================================
     */
    /**
     * Sends an administration command.
     * @param adminParameters AdminParameters
     * @param resultListener AdminResultListener
     */
    void admin(AdminParameters adminParameters,
               AdminResultListener resultListener);



     /*
     ================================================================================
    | Balance Inquiry Command                                                        |
     ================================================================================
     */
    /**
     * Sends a balance inquiry request.
     * @param balanceInquiryParameters BalanceInquiryParameters
     * @param resultListener BalanceInquiryResultListener
     */
    void inquireBalance(BalanceInquiryParameters balanceInquiryParameters,
                        BalanceInquiryResultListener resultListener);




     /*
     ================================================================================
    | Card Info Command                                                              |
     ================================================================================
     */
    /**
     * Sends a card information request.
     * @param cardInfoParameters CardInfoParameters
     * @param resultListener CardInfoResultListener
     */
    void readCardInfo(CardInfoParameters cardInfoParameters,
                      CardInfoResultListener resultListener);




     /*
     ================================================================================
    | Input Command                                                                  |
     ================================================================================
     */
    /**
     * Sends an input request.
     * @param inputParameters InputParameters
     * @param resultListener InputResultListener
     */
    void requestInput(InputParameters inputParameters,
                      InputResultListener resultListener);




     /*
     ================================================================================
    | Login Command                                                                  |
     ================================================================================
     */
    /**
     * Sends a login request.
     * @param loginParameters LoginParameters
     * @param resultListener LoginResultListener
     */
    void login(LoginParameters loginParameters,
               LoginResultListener resultListener);




     /*
     ================================================================================
    | Logout Command                                                                 |
     ================================================================================
     */
    /**
     * Sends a logout request.
     * @param logoutParameters LogoutParameters
     * @param resultListener LogoutResultListener
     */
    void logout(LogoutParameters logoutParameters,
                LogoutResultListener resultListener);




     /*
     ================================================================================
    | Print Command                                                                  |
     ================================================================================
     */

    /**
     * Sends a print request.
     * @param printParameters PrintParameters
     * @param resultListener PrintResultListener
     */
    void print(PrintParameters printParameters,
               PrintResultListener resultListener);



     /*
     ================================================================================
    | Reconcile Command                                                              |
     ================================================================================
     */
    /**
     * Sends a reconciliation request.
     * @param reconciliationParameters ReconciliationParameters
     * @param resultListener ReconciliationResultListener
     */
    void reconcile(ReconciliationParameters reconciliationParameters,
                   ReconciliationResultListener resultListener);



     /*
     ================================================================================
    | Reset Context Command                                                          |
     ================================================================================
     */
    /**
     * Sends a reset context request.
     * @param resetContextParameters ResetContextParameters
     * @param resultListener ResetContextResultListener
     */
    void resetContext(ResetContextParameters resetContextParameters,
                      ResetContextResultListener resultListener);




     /*
     ================================================================================
    | Start Transaction Command                                                      |
     ================================================================================
     */

    /**
     * Sends a transaction request.
     * @param transactionParameters TransactionParameters
     * @param resultListener TransactionResultListener
     */
    void startTransaction(TransactionParameters transactionParameters,
                          TransactionResultListener resultListener);

     /*
     ================================================================================
    | Get Transaction Status Command                                                 |
     ================================================================================
     */
    /**
     * Requests the status of a transaction.
     * @param transactionStatusParameters TransactionStatusParameters
     * @param resultListener  TransactionStatusResultListener
     */
    void getTransactionStatus(TransactionStatusParameters transactionStatusParameters,
                              TransactionStatusResultListener resultListener);


    /**
     * Set underlying transport session.
     * @param session Transport
     */
    void setSession(Transport session);
}
