/*
 * Turns the terminal's reply to an account-operation selection into one callback to the API
 * caller, and answers requests that are refused before anything reaches the terminal. The instance
 * method handle takes the caller's listener from the session and picks the failure or success path
 * from the reply's Result. It then fills the matching result builder from the response header and
 * body, logs the result and hands the callback to ResponseDispatcher.notifyAfterDispatch. The
 * static rejectLoggedOut and rejectBusy need no session: they build a failure result from the
 * caller's own parameters and call the listener at once.
 */
package com.solralio.vim.internal.protocol.epas.dialogs.handlers;

import com.solralio.vim.api.listeners.AccountOperationSelectionResultListener;
import com.solralio.vim.api.parameters.AccountOperationSelectionParameters;
import com.solralio.vim.api.results.AccountOperationSelectionFailureResult;
import com.solralio.vim.api.results.AccountOperationSelectionResult;
import com.solralio.vim.internal.conversion.TransactionIdConverter;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.dialogs.ResponseDispatcher;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.account_operation_selection.AccountOperationSelectionRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.account_operation_selection.AccountOperationSelectionResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the terminal's AccountOperationSelectionResponse: the listener of the
 * AccountOperationSelection request gets the AccountOperationSelectionResult with the chosen
 * operation or, when the terminal reports a failure, the AccountOperationSelectionFailureResult, on
 * a thread of its own once the request is ended.
 */
public class AccountOperationSelectionHandler {

    private static final Logger logger = LoggerFactory.getLogger(AccountOperationSelectionHandler.class);
    /**
     * Session from which handle reads the listener of the request in progress; set once in the
     * constructor, so each handler serves one session.
     */
    private final EpasSession session;

    public AccountOperationSelectionHandler(EpasSession session) {
        this.session = session;
    }

    public final void handle(MessageHeader requestHeader, AccountOperationSelectionRequest request,
                             MessageHeader responseHeader, AccountOperationSelectionResponse response) {
        // The cast requires the session's current service listener to be an
        // AccountOperationSelectionResultListener; any other type throws ClassCastException here,
        // before a result is built or logged.
        final AccountOperationSelectionResultListener listener =
                (AccountOperationSelectionResultListener) session.getServiceListener();

        // Only Result.Failure takes this branch; every other value, null included, goes down the
        // success path. response.Response must be non-null, or this line throws
        // NullPointerException.
        if (response.Response.Result == Result.Failure) {
            // The ids come from the response header (ServiceID, POIID, SaleID), not from the
            // request header, and the error text is whatever TransactionIdConverter.toError
            // derives from the terminal's ErrorCondition and that header.
            final AccountOperationSelectionFailureResult failureResult = new AccountOperationSelectionFailureResult.Builder()
                    .error(TransactionIdConverter.toError(response.Response.ErrorCondition, responseHeader))
                    .additionalReason(response.Response.AdditionalResponse)
                    .serviceId(responseHeader.ServiceID)
                    .terminalId(responseHeader.POIID)
                    .ecrId(responseHeader.SaleID)
                    .build();
            logger.warn("TerminalId:{} EcrId:{} AccountOperationSelection failed: {}", responseHeader.POIID, responseHeader.SaleID,
                    failureResult);
            ResponseDispatcher.notifyAfterDispatch(() -> listener.onFailure(failureResult));
            // Ends handle after the failure callback, so each reply yields exactly one callback;
            // without it the success result would also be built and dispatched.
            return;
        }

        // AccountID and OperationID are copied from the response body unchanged, with no check
        // here that the terminal filled them in.
        final AccountOperationSelectionResult result = new AccountOperationSelectionResult.Builder()
                .serviceId(responseHeader.ServiceID)
                .terminalId(responseHeader.POIID)
                .ecrId(responseHeader.SaleID)
                .accountId(response.AccountID)
                .operationId(response.OperationID)
                .build();
        logger.info("TerminalId:{} EcrId:{} AccountOperationSelection succeeded: {}", responseHeader.POIID, responseHeader.SaleID,
                result);
        // Unlike the reject methods below, handle never calls the listener itself; the callback
        // only runs through ResponseDispatcher.
        ResponseDispatcher.notifyAfterDispatch(() -> listener.onSuccess(result));
    }

    /**
     * Answers a request refused because the ECR is not logged in; nothing is sent.
     */
    public static void rejectLoggedOut(AccountOperationSelectionParameters params, String terminalId,
                                       AccountOperationSelectionResultListener listener) {
        // "LoggedOut" and "Busy" are fixed error strings; caller code that tells these refusals
        // apart must match them exactly.
        reject(params, terminalId, listener, "LoggedOut", "Not logged in");
    }

    /**
     * Answers a request refused because another request is in progress; nothing is sent.
     */
    public static void rejectBusy(AccountOperationSelectionParameters params, String terminalId,
                                  AccountOperationSelectionResultListener listener) {
        reject(params, terminalId, listener, "Busy", "Another request is in progress");
    }

    /**
     * No serviceId is set because no message, and so no ServiceID, exists. terminalId comes from
     * the argument and ecrId from params.getEcrId(), so params must be non-null. The listener runs
     * on the caller's thread, before rejectLoggedOut or rejectBusy returns.
     */
    private static void reject(AccountOperationSelectionParameters params, String terminalId,
                               AccountOperationSelectionResultListener listener,
                               String error, String reason) {
        listener.onFailure(new AccountOperationSelectionFailureResult.Builder()
                .error(error)
                .additionalReason(reason)
                .terminalId(terminalId)
                .ecrId(params.getEcrId())
                .build());
    }
}
