/*
 * Turns the terminal's answer to a logout into the session's logged-out state and a result for the
 * service listener, and refuses a logout locally when the ECR is not logged in or another request
 * is busy. handle takes the pending listener from the shared EpasSession and clears its logged-in
 * flag only on success, then queues delivery through ResponseDispatcher. The two reject methods
 * share one private builder and differ only in the error code and reason they pass.
 */
package com.solralio.vim.internal.protocol.epas.dialogs.handlers;

import com.solralio.vim.api.listeners.LogoutResultListener;
import com.solralio.vim.api.parameters.LogoutParameters;
import com.solralio.vim.api.results.LogoutFailureResult;
import com.solralio.vim.api.results.LogoutResult;
import com.solralio.vim.internal.conversion.TransactionIdConverter;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.dialogs.ResponseDispatcher;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.logout.LogoutRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.logout.LogoutResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the terminal's LogoutResponse. A successful logout marks the session logged out; a failed
 * one leaves it logged in. The listener of the logout request gets the result, on a thread of its
 * own once the request is ended.
 */
public class LogoutHandler {

    private static final Logger logger = LoggerFactory.getLogger(LogoutHandler.class);
    private final EpasSession session;

    public LogoutHandler(EpasSession session) {
        this.session = session;
    }

    public final void handle(MessageHeader requestHeader, LogoutRequest logoutRequest,
                             MessageHeader responseHeader, LogoutResponse logoutResponse) {
        // The service listener must be a LogoutResultListener; a listener of any other type fails
        // this cast with a ClassCastException before anything is logged or queued.
        final LogoutResultListener listener = (LogoutResultListener) session.getServiceListener();

        // Only Failure counts as a failed logout; the session flag is left untouched here, so the
        // session still reports logged in and another logout can be requested.
        if (logoutResponse.Response.Result == Result.Failure) {
            final LogoutFailureResult failureResult = new LogoutFailureResult.Builder()
                    .error(TransactionIdConverter.toError(logoutResponse.Response.ErrorCondition, responseHeader))
                    .additionalReason(logoutResponse.Response.AdditionalResponse)
                    .serviceId(responseHeader.ServiceID)
                    .terminalId(responseHeader.POIID)
                    .ecrId(responseHeader.SaleID)
                    .build();
            logger.warn("TerminalId:{} EcrId:{} Logout failed: {}", responseHeader.POIID, responseHeader.SaleID, failureResult);
            ResponseDispatcher.notifyAfterDispatch(() -> listener.onFailure(failureResult));
            return;
        }

        // Cleared before the notification is queued, so when the listener runs the session already
        // reports logged out.
        session.setLoggedIn(false);
        final LogoutResult result = new LogoutResult.Builder()
                .serviceId(responseHeader.ServiceID)
                .terminalId(responseHeader.POIID)
                .ecrId(responseHeader.SaleID)
                .build();
        logger.info("TerminalId:{} EcrId:{} Logged out: {}", responseHeader.POIID, responseHeader.SaleID, result);
        ResponseDispatcher.notifyAfterDispatch(() -> listener.onSuccess(result));
    }

    /**
     * Answers a logout refused because the ECR is not logged in; nothing is sent.
     */
    public static void rejectLoggedOut(LogoutParameters params, String terminalId, LogoutResultListener listener) {
        // These local codes are literal strings and do not pass through TransactionIdConverter,
        // unlike the errors built in handle.
        reject(params, terminalId, listener, "LoggedOut", "Not logged in");
    }

    /**
     * Answers a logout refused because another request is in progress; nothing is sent.
     */
    public static void rejectBusy(LogoutParameters params, String terminalId, LogoutResultListener listener) {
        reject(params, terminalId, listener, "Busy", "Another request is in progress");
    }

    /**
     * Calls the listener at once on the caller's thread rather than via ResponseDispatcher;
     * serviceId stays unset and the ECR ID comes from the caller's parameters, since there is no
     * terminal header to read.
     */
    private static void reject(LogoutParameters params, String terminalId, LogoutResultListener listener,
                               String error, String reason) {
        listener.onFailure(new LogoutFailureResult.Builder()
                .error(error)
                .additionalReason(reason)
                .terminalId(terminalId)
                .ecrId(params.getEcrId())
                .build());
    }
}
