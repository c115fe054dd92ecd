package com.solralio.vim.internal.protocol.epas.dialogs.handlers;

import com.solralio.vim.api.listeners.InputResultListener;
import com.solralio.vim.api.parameters.InputParameters;
import com.solralio.vim.api.results.InputFailureResult;
import com.solralio.vim.api.results.InputResult;
import com.solralio.vim.internal.conversion.TransactionIdConverter;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.dialogs.ResponseDispatcher;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageClass;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.input.InputRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.input.InputResponse;
import com.solralio.vim.internal.transaction.BarcodeMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the terminal's InputResponse to an input request of the ECR (a barcode scan): the
 * listener of that request gets the InputResult with the scanned barcode or, when the terminal
 * reports a failure, the InputFailureResult, on a thread of its own once the request is ended. The
 * listener is the one of the device request or of the service request, as the request's message
 * class tells.
 */
public class InputHandler {

    private static final Logger logger = LoggerFactory.getLogger(InputHandler.class);
    private final EpasSession session;

    public InputHandler(EpasSession session) {
        this.session = session;
    }

    public final void handle(MessageHeader requestHeader, InputRequest inputRequest,
                             MessageHeader responseHeader, InputResponse inputResponse) {
        final InputResultListener listener = (InputResultListener) (requestHeader.MessageClass == MessageClass.Device
                ? session.getDeviceListener() : session.getServiceListener());
        final Response response = inputResponse.InputResult.Response;

        if (response.Result == Result.Failure) {
            final InputFailureResult failureResult = new InputFailureResult.Builder()
                    .error(TransactionIdConverter.toError(response.ErrorCondition, responseHeader))
                    .additionalReason(response.AdditionalResponse)
                    .serviceId(responseHeader.ServiceID)
                    .terminalId(responseHeader.POIID)
                    .ecrId(responseHeader.SaleID)
                    .build();
            logger.warn("TerminalId:{} EcrId:{} Input failed: {}", responseHeader.POIID, responseHeader.SaleID,
                    failureResult);
            ResponseDispatcher.notifyAfterDispatch(() -> listener.onFailure(failureResult));
            return;
        }

        final InputResult result = new InputResult.Builder()
                .serviceId(responseHeader.ServiceID)
                .terminalId(responseHeader.POIID)
                .ecrId(responseHeader.SaleID)
                .barcode(inputResponse.InputResult.Input == null ? null
                        : BarcodeMapper.map(inputResponse.InputResult.Input._vf_OutputBarcode, responseHeader))
                .build();
        logger.info("TerminalId:{} EcrId:{} Input succeeded: {}", responseHeader.POIID, responseHeader.SaleID, result);
        ResponseDispatcher.notifyAfterDispatch(() -> listener.onSuccess(result));
    }

    /**
     * Answers an input request refused because the ECR is not logged in; nothing is sent.
     */
    public static void rejectLoggedOut(InputParameters params, String terminalId, InputResultListener listener) {
        reject(params, terminalId, listener, "LoggedOut", "Not logged in");
    }

    /**
     * Answers an input request refused because another request is in progress; nothing is sent.
     */
    public static void rejectBusy(InputParameters params, String terminalId, InputResultListener listener) {
        reject(params, terminalId, listener, "Busy", "Another request is in progress");
    }

    /**
     * Answers an input request refused because the terminal did not report the capability for it;
     * nothing is sent.
     */
    public static void rejectUnsupported(InputParameters params, String terminalId, InputResultListener listener) {
        reject(params, terminalId, listener, "NotSupported", "Not supported by the terminal");
    }

    private static void reject(InputParameters params, String terminalId, InputResultListener listener,
                               String error, String reason) {
        listener.onFailure(new InputFailureResult.Builder()
                .error(error)
                .additionalReason(reason)
                .terminalId(terminalId)
                .ecrId(params.getEcrId())
                .build());
    }
}
