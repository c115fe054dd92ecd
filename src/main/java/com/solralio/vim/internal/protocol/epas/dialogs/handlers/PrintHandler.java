package com.solralio.vim.internal.protocol.epas.dialogs.handlers;

import com.solralio.vim.api.listeners.PrintResultListener;
import com.solralio.vim.api.parameters.PrintParameters;
import com.solralio.vim.api.results.PrintFailureResult;
import com.solralio.vim.api.results.PrintResult;
import com.solralio.vim.internal.conversion.TransactionIdConverter;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print.PrintRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.print.PrintResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the terminal's PrintResponse to a print request of the ECR. The listener of the device
 * request is the PrintDialog that sent it; it is called on this thread, since the dialog sends its
 * next batch or hands the final result to its own listener on a thread of its own.
 */
public class PrintHandler {

    private static final Logger logger = LoggerFactory.getLogger(PrintHandler.class);
    private final EpasSession session;

    public PrintHandler(EpasSession session) {
        this.session = session;
    }

    public final void handle(MessageHeader requestHeader, PrintRequest printRequest,
                             MessageHeader responseHeader, PrintResponse printResponse) {
        final PrintResultListener listener = (PrintResultListener) session.getDeviceListener();

        if (printResponse.Response.Result == Result.Failure) {
            final PrintFailureResult failureResult = new PrintFailureResult.Builder()
                    .error(TransactionIdConverter.toError(printResponse.Response.ErrorCondition, responseHeader))
                    .additionalReason(printResponse.Response.AdditionalResponse)
                    .serviceId(responseHeader.ServiceID)
                    .terminalId(responseHeader.POIID)
                    .ecrId(responseHeader.SaleID)
                    .build();
            logger.warn("TerminalId:{} EcrId:{} Print failed: {}", responseHeader.POIID, responseHeader.SaleID,
                    failureResult);
            listener.onFailure(failureResult);
            return;
        }

        final PrintResult result = new PrintResult.Builder()
                .serviceId(responseHeader.ServiceID)
                .terminalId(responseHeader.POIID)
                .ecrId(responseHeader.SaleID)
                .build();
        logger.info("TerminalId:{} EcrId:{} Print succeeded: {}", responseHeader.POIID, responseHeader.SaleID, result);
        listener.onSuccess(result);
    }

    /**
     * Answers a print refused because the ECR is not logged in; nothing is sent.
     */
    public static void rejectLoggedOut(PrintParameters params, String terminalId, PrintResultListener listener) {
        reject(params, terminalId, listener, "LoggedOut", "Not logged in");
    }

    /**
     * Answers a print refused because another request is in progress; nothing is sent.
     */
    public static void rejectBusy(PrintParameters params, String terminalId, PrintResultListener listener) {
        reject(params, terminalId, listener, "Busy", "Another request is in progress");
    }

    /**
     * Answers a print refused because the terminal did not report document printing; nothing is
     * sent.
     */
    public static void rejectUnsupported(PrintParameters params, String terminalId, PrintResultListener listener) {
        reject(params, terminalId, listener, "NotSupported", "Not supported by the terminal");
    }

    private static void reject(PrintParameters params, String terminalId, PrintResultListener listener,
                               String error, String reason) {
        listener.onFailure(new PrintFailureResult.Builder()
                .error(error)
                .additionalReason(reason)
                .terminalId(terminalId)
                .ecrId(params.getEcrId())
                .build());
    }
}
