/*
 * Reports the outcome of an EnableService exchange to the API caller through the API's
 * ResetContext listener and result types. handle reads the listener from the session and builds
 * ResetContextFailureResult when the reply's Result is Failure, ResetContextResult otherwise. It
 * logs the result and hands the callback to ResponseDispatcher.notifyAfterDispatch. The static
 * reject methods refuse a request without contacting the terminal and call the listener directly.
 */
package com.solralio.vim.internal.protocol.epas.dialogs.handlers;

import com.solralio.vim.api.listeners.ResetContextResultListener;
import com.solralio.vim.api.parameters.ResetContextParameters;
import com.solralio.vim.api.results.ResetContextFailureResult;
import com.solralio.vim.api.results.ResetContextResult;
import com.solralio.vim.internal.conversion.TransactionIdConverter;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.dialogs.ResponseDispatcher;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.enable_service.EnableServiceRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.enable_service.EnableServiceResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the terminal's EnableServiceResponse: the listener of the EnableService request gets the
 * ResetContextResult or, when the terminal reports a failure, the ResetContextFailureResult, on a
 * thread of its own once the request is ended.
 */
public class EnableServiceHandler {

    private static final Logger logger = LoggerFactory.getLogger(EnableServiceHandler.class);
    /**
     * The session whose current service listener handle reads; assigned only in the constructor.
     */
    private final EpasSession session;

    public EnableServiceHandler(EpasSession session) {
        this.session = session;
    }

    public final void handle(MessageHeader requestHeader, EnableServiceRequest request,
                             MessageHeader responseHeader, EnableServiceResponse response) {
        // The cast means the session must hold a ResetContextResultListener while the
        // EnableService reply is handled; another type throws ClassCastException.
        final ResetContextResultListener listener = (ResetContextResultListener) session.getServiceListener();

        // Only Result.Failure is a failure; any other value, null included, is reported as
        // success. A null response.Response throws NullPointerException.
        if (response.Response.Result == Result.Failure) {
            // The error text comes from TransactionIdConverter.toError applied to ErrorCondition
            // and the response header; the ids come from that header too.
            final ResetContextFailureResult failureResult = new ResetContextFailureResult.Builder()
                    .error(TransactionIdConverter.toError(response.Response.ErrorCondition, responseHeader))
                    .additionalReason(response.Response.AdditionalResponse)
                    .serviceId(responseHeader.ServiceID)
                    .terminalId(responseHeader.POIID)
                    .ecrId(responseHeader.SaleID)
                    .build();
            logger.warn("TerminalId:{} EcrId:{} EnableService failed: {}", responseHeader.POIID, responseHeader.SaleID,
                    failureResult);
            ResponseDispatcher.notifyAfterDispatch(() -> listener.onFailure(failureResult));
            // Returning here means the listener gets onFailure or onSuccess for a reply, never
            // both.
            return;
        }

        // The success result holds only the header ids; nothing from the response body but Result
        // is used.
        final ResetContextResult result = new ResetContextResult.Builder()
                .serviceId(responseHeader.ServiceID)
                .terminalId(responseHeader.POIID)
                .ecrId(responseHeader.SaleID)
                .build();
        logger.info("TerminalId:{} EcrId:{} EnableService succeeded: {}", responseHeader.POIID, responseHeader.SaleID,
                result);
        // The listener is reached through ResponseDispatcher, unlike the direct call in reject.
        ResponseDispatcher.notifyAfterDispatch(() -> listener.onSuccess(result));
    }

    /**
     * Answers a request refused because the ECR is not logged in; nothing is sent.
     */
    public static void rejectLoggedOut(ResetContextParameters params, String terminalId,
                                       ResetContextResultListener listener) {
        // "LoggedOut" and "Busy" are fixed error strings; callers distinguishing the refusals must
        // match them exactly.
        reject(params, terminalId, listener, "LoggedOut", "Not logged in");
    }

    /**
     * Answers a request refused because another request is in progress; nothing is sent.
     */
    public static void rejectBusy(ResetContextParameters params, String terminalId,
                                  ResetContextResultListener listener) {
        reject(params, terminalId, listener, "Busy", "Another request is in progress");
    }

    /**
     * The failure has no serviceId because no message was sent; params must be non-null for
     * getEcrId(). onFailure runs on the caller's thread before rejectLoggedOut or rejectBusy
     * returns.
     */
    private static void reject(ResetContextParameters params, String terminalId,
                               ResetContextResultListener listener,
                               String error, String reason) {
        listener.onFailure(new ResetContextFailureResult.Builder()
                .error(error)
                .additionalReason(reason)
                .terminalId(terminalId)
                .ecrId(params.getEcrId())
                .build());
    }
}
