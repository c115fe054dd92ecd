/*
 * Turns the terminal's answer to a transaction status query into a result for the service
 * listener, reading the outcome of the queried payment or reversal out of the repeated response it
 * carries. handle first settles which Response decides success, then builds either a failure from
 * that Response or a success with an optional TransactionResult mapped by TransactionResultMapper,
 * and queues delivery through ResponseDispatcher. rejectLoggedOut answers locally on the caller's
 * thread.
 */
package com.solralio.vim.internal.protocol.epas.dialogs.handlers;

import com.solralio.vim.api.listeners.TransactionStatusResultListener;
import com.solralio.vim.api.parameters.TransactionStatusParameters;
import com.solralio.vim.api.results.TransactionStatusFailureResult;
import com.solralio.vim.api.results.TransactionResult;
import com.solralio.vim.api.results.TransactionStatusResult;
import com.solralio.vim.internal.conversion.TransactionIdConverter;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.dialogs.ResponseDispatcher;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.transaction_status.TransactionStatusRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.transaction_status.RepeatedMessageResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.transaction_status.RepeatedResponseMessageBody;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.transaction_status.TransactionStatusResponse;
import com.solralio.vim.internal.transaction.TransactionResultMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the terminal's TransactionStatusResponse: the listener of the TransactionStatus request
 * gets the TransactionStatusResult with the repeated payment or reversal mapped by
 * TransactionResultMapper or, when the terminal reports a failure, the
 * TransactionStatusFailureResult, on a thread of its own once the request is ended.
 */
public class TransactionStatusHandler {

    private static final Logger logger = LoggerFactory.getLogger(TransactionStatusHandler.class);
    private final EpasSession session;

    public TransactionStatusHandler(EpasSession session) {
        this.session = session;
    }

    public final void handle(MessageHeader requestHeader, TransactionStatusRequest request,
                             MessageHeader responseHeader, TransactionStatusResponse response) {
        // The service listener must be a TransactionStatusResultListener; a listener of any other
        // type fails this cast with a ClassCastException.
        final TransactionStatusResultListener listener = (TransactionStatusResultListener) session.getServiceListener();

        // The transaction asked about comes back as the repeated response message. When the query
        // succeeded but that transaction failed, its Response decides the failure.
        final RepeatedMessageResponse repeated = response.RepeatedMessageResponse;
        // A missing RepeatedMessageResponse and a missing body both leave body null, and whenever
        // body is non-null, repeated is non-null too, which the mapping further down relies on.
        final RepeatedResponseMessageBody body = repeated == null ? null : repeated.RepeatedResponseMessageBody;
        Response outcome = response.Response;
        // A failed query wins outright and the repeated body is ignored. Otherwise a repeated
        // PaymentResponse is checked before a ReversalResponse, so if both were present the
        // payment decides. Example: query Success with a repeated payment whose Result is Failure
        // gives a failure result built from the payment's ErrorCondition.
        if (outcome.Result != Result.Failure && body != null) {
            if (body.PaymentResponse != null) {
                outcome = body.PaymentResponse.Response;
            } else if (body.ReversalResponse != null) {
                outcome = body.ReversalResponse.Response;
            }
        }

        // The failure is built from whichever Response was chosen, so its error and reason may
        // belong to the queried transaction rather than the status query, while the service,
        // terminal and ECR IDs still come from the status response header.
        if (outcome.Result == Result.Failure) {
            final TransactionStatusFailureResult failureResult = new TransactionStatusFailureResult.Builder()
                    .error(TransactionIdConverter.toError(outcome.ErrorCondition, responseHeader))
                    .additionalReason(outcome.AdditionalResponse)
                    .serviceId(responseHeader.ServiceID)
                    .terminalId(responseHeader.POIID)
                    .ecrId(responseHeader.SaleID)
                    .build();
            logger.warn("TerminalId:{} EcrId:{} TransactionStatus failed: {}", responseHeader.POIID,
                    responseHeader.SaleID, failureResult);
            ResponseDispatcher.notifyAfterDispatch(() -> listener.onFailure(failureResult));
            return;
        }

        // Stays null when there is no body or the body holds neither response, and the success
        // result then carries no transaction.
        TransactionResult transactionResult = null;
        if (body != null && body.PaymentResponse != null) {
            // Mapped against the repeated message's own header, not responseHeader, so the
            // transaction result takes its header fields from the repeated message.
            transactionResult = TransactionResultMapper.toTransactionResult(repeated.MessageHeader, body.PaymentResponse);
        } else if (body != null && body.ReversalResponse != null) {
            transactionResult = TransactionResultMapper.reversalToTransactionResult(repeated.MessageHeader,
                    body.ReversalResponse);
        }

        final TransactionStatusResult result = new TransactionStatusResult.Builder()
                .serviceId(responseHeader.ServiceID)
                .terminalId(responseHeader.POIID)
                .ecrId(responseHeader.SaleID)
                .transactionResult(transactionResult)
                .build();
        logger.info("TerminalId:{} EcrId:{} TransactionStatus succeeded: {}", responseHeader.POIID,
                responseHeader.SaleID, result);
        ResponseDispatcher.notifyAfterDispatch(() -> listener.onSuccess(result));
    }

    /**
     * Answers a request refused because the ECR is not logged in; nothing is sent.
     */
    public static void rejectLoggedOut(TransactionStatusParameters params, String terminalId,
                                       TransactionStatusResultListener listener) {
        // Built inline with the literal LoggedOut code and no serviceId, and delivered at once on
        // the caller's thread rather than through ResponseDispatcher.
        listener.onFailure(new TransactionStatusFailureResult.Builder()
                .error("LoggedOut")
                .additionalReason("Not logged in")
                .terminalId(terminalId)
                .ecrId(params.getEcrId())
                .build());
    }
}
