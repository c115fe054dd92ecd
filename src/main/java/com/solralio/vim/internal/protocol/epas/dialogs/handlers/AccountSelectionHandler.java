/*
 * Reports the outcome of an account selection to the API caller, both for a reply from the
 * terminal and for a request refused locally. handle casts the session's service listener, builds
 * a failure result when the reply's Result is Failure and a success result otherwise, logs it, and
 * hands the listener call to ResponseDispatcher.notifyAfterDispatch. The static reject methods
 * work without a session and call the listener directly with a failure built from the caller's
 * parameters.
 */
package com.solralio.vim.internal.protocol.epas.dialogs.handlers;

import com.solralio.vim.api.listeners.AccountSelectionResultListener;
import com.solralio.vim.api.parameters.AccountSelectionParameters;
import com.solralio.vim.api.results.AccountSelectionFailureResult;
import com.solralio.vim.api.results.AccountSelectionResult;
import com.solralio.vim.internal.conversion.TransactionIdConverter;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.dialogs.ResponseDispatcher;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.account_selection.AccountSelectionRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.account_selection.AccountSelectionResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the terminal's AccountSelectionResponse: the listener of the AccountSelection request
 * gets the AccountSelectionResult with the chosen account or, when the terminal reports a failure,
 * the AccountSelectionFailureResult, on a thread of its own once the request is ended.
 */
public class AccountSelectionHandler {

    private static final Logger logger = LoggerFactory.getLogger(AccountSelectionHandler.class);
    /**
     * Holds the request's listener for handle to read; assigned only in the constructor.
     */
    private final EpasSession session;

    public AccountSelectionHandler(EpasSession session) {
        this.session = session;
    }

    public final void handle(MessageHeader requestHeader, AccountSelectionRequest request,
                             MessageHeader responseHeader, AccountSelectionResponse response) {
        // The cast throws ClassCastException unless the listener stored in the session is an
        // AccountSelectionResultListener, so the session must hold the listener of this request
        // type when the reply arrives.
        final AccountSelectionResultListener listener =
                (AccountSelectionResultListener) session.getServiceListener();

        // Any Result other than Failure, null included, is reported as success; a null
        // response.Response throws NullPointerException here.
        if (response.Response.Result == Result.Failure) {
            // ErrorCondition and the response header go through TransactionIdConverter.toError to
            // give the error text; AdditionalResponse is passed on as the additional reason
            // without change.
            final AccountSelectionFailureResult failureResult = new AccountSelectionFailureResult.Builder()
                    .error(TransactionIdConverter.toError(response.Response.ErrorCondition, responseHeader))
                    .additionalReason(response.Response.AdditionalResponse)
                    .serviceId(responseHeader.ServiceID)
                    .terminalId(responseHeader.POIID)
                    .ecrId(responseHeader.SaleID)
                    .build();
            logger.warn("TerminalId:{} EcrId:{} AccountSelection failed: {}", responseHeader.POIID, responseHeader.SaleID,
                    failureResult);
            ResponseDispatcher.notifyAfterDispatch(() -> listener.onFailure(failureResult));
            // Returning here keeps the listener to a single callback for this reply.
            return;
        }

        // Of the response body, only AccountID is copied, unchanged; the ids come from the
        // response header as in the failure branch.
        final AccountSelectionResult result = new AccountSelectionResult.Builder()
                .serviceId(responseHeader.ServiceID)
                .terminalId(responseHeader.POIID)
                .ecrId(responseHeader.SaleID)
                .accountId(response.AccountID)
                .build();
        logger.info("TerminalId:{} EcrId:{} AccountSelection succeeded: {}", responseHeader.POIID, responseHeader.SaleID,
                result);
        // The listener is reached only through ResponseDispatcher, never called directly from
        // handle.
        ResponseDispatcher.notifyAfterDispatch(() -> listener.onSuccess(result));
    }

    /**
     * Answers a request refused because the ECR is not logged in; nothing is sent.
     */
    public static void rejectLoggedOut(AccountSelectionParameters params, String terminalId,
                                       AccountSelectionResultListener listener) {
        // The "LoggedOut" and "Busy" error strings are fixed, and callers that tell the two
        // refusals apart depend on their exact spelling.
        reject(params, terminalId, listener, "LoggedOut", "Not logged in");
    }

    /**
     * Answers a request refused because another request is in progress; nothing is sent.
     */
    public static void rejectBusy(AccountSelectionParameters params, String terminalId,
                                  AccountSelectionResultListener listener) {
        reject(params, terminalId, listener, "Busy", "Another request is in progress");
    }

    /**
     * Because nothing went to the terminal, the failure has no serviceId; terminalId is the
     * argument and ecrId comes from params, which must be non-null. onFailure runs synchronously
     * on the caller's thread.
     */
    private static void reject(AccountSelectionParameters params, String terminalId,
                               AccountSelectionResultListener listener,
                               String error, String reason) {
        listener.onFailure(new AccountSelectionFailureResult.Builder()
                .error(error)
                .additionalReason(reason)
                .terminalId(terminalId)
                .ecrId(params.getEcrId())
                .build());
    }
}
