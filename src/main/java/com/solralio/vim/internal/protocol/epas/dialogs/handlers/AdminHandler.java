/*
 * Reports the outcome of an admin request to the API caller. handle reads the listener from the
 * session, builds AdminFailureResult when the reply's Result is Failure and AdminResult otherwise,
 * logs it, and runs the callback through ResponseDispatcher.notifyAfterDispatch. The static reject
 * methods refuse a request without the terminal and call the listener directly.
 */
package com.solralio.vim.internal.protocol.epas.dialogs.handlers;

import com.solralio.vim.api.listeners.AdminResultListener;
import com.solralio.vim.api.parameters.AdminParameters;
import com.solralio.vim.api.results.AdminFailureResult;
import com.solralio.vim.api.results.AdminResult;
import com.solralio.vim.internal.conversion.TransactionIdConverter;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.dialogs.ResponseDispatcher;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.admin.AdminRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.admin.AdminResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the terminal's AdminResponse: the listener of the Admin request gets the AdminResult or,
 * when the terminal reports a failure, the AdminFailureResult, on a thread of its own once the
 * request is ended.
 */
public class AdminHandler {

    private static final Logger logger = LoggerFactory.getLogger(AdminHandler.class);
    /**
     * The session whose current service listener handle reads; fixed for the handler's lifetime.
     */
    private final EpasSession session;

    public AdminHandler(EpasSession session) {
        this.session = session;
    }

    public final void handle(MessageHeader requestHeader, AdminRequest request,
                             MessageHeader responseHeader, AdminResponse response) {
        // ClassCastException is thrown here unless the session's service listener is an
        // AdminResultListener.
        final AdminResultListener listener = (AdminResultListener) session.getServiceListener();

        // Only Failure selects this branch; any other Result, null included, counts as success.
        // response.Response must be non-null.
        if (response.Response.Result == Result.Failure) {
            // The error text comes from TransactionIdConverter.toError on the terminal's
            // ErrorCondition and the response header.
            final AdminFailureResult failureResult = new AdminFailureResult.Builder()
                    .error(TransactionIdConverter.toError(response.Response.ErrorCondition, responseHeader))
                    .additionalReason(response.Response.AdditionalResponse)
                    .serviceId(responseHeader.ServiceID)
                    .terminalId(responseHeader.POIID)
                    .ecrId(responseHeader.SaleID)
                    .build();
            logger.warn("TerminalId:{} EcrId:{} Admin failed: {}", responseHeader.POIID, responseHeader.SaleID,
                    failureResult);
            ResponseDispatcher.notifyAfterDispatch(() -> listener.onFailure(failureResult));
            // Stops handle after the failure is dispatched, so the listener never receives both
            // onFailure and onSuccess for one reply.
            return;
        }

        // The success result carries only the three header ids; no part of the response body
        // beyond Result is read.
        final AdminResult result = new AdminResult.Builder()
                .serviceId(responseHeader.ServiceID)
                .terminalId(responseHeader.POIID)
                .ecrId(responseHeader.SaleID)
                .build();
        logger.info("TerminalId:{} EcrId:{} Admin succeeded: {}", responseHeader.POIID, responseHeader.SaleID,
                result);
        // Dispatched, not called directly, unlike the synchronous reject path below.
        ResponseDispatcher.notifyAfterDispatch(() -> listener.onSuccess(result));
    }

    /**
     * Answers a request refused because the ECR is not logged in; nothing is sent.
     */
    public static void rejectLoggedOut(AdminParameters params, String terminalId,
                                       AdminResultListener listener) {
        // Callers tell the two refusals apart by the fixed strings "LoggedOut" and "Busy".
        reject(params, terminalId, listener, "LoggedOut", "Not logged in");
    }

    /**
     * Answers a request refused because another request is in progress; nothing is sent.
     */
    public static void rejectBusy(AdminParameters params, String terminalId, AdminResultListener listener) {
        reject(params, terminalId, listener, "Busy", "Another request is in progress");
    }

    /**
     * Sets no serviceId, since no message reached the terminal; params must be non-null for
     * getEcrId(). The listener runs before this method returns.
     */
    private static void reject(AdminParameters params, String terminalId, AdminResultListener listener,
                               String error, String reason) {
        listener.onFailure(new AdminFailureResult.Builder()
                .error(error)
                .additionalReason(reason)
                .terminalId(terminalId)
                .ecrId(params.getEcrId())
                .build());
    }
}
