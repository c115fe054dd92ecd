/*
 * Turns the terminal's answer to a payment or a reversal into a transaction result for the service
 * listener, and refuses transactions locally when the ECR is logged out or another request is
 * busy. The two handle overloads are chosen by the static request and response types; each takes
 * the listener from the shared EpasSession, lets TransactionResultMapper build the result and
 * passes it to one of two shared helpers that log it and queue the notification through
 * ResponseDispatcher. The reject paths skip the dispatcher and call the listener directly.
 */
package com.solralio.vim.internal.protocol.epas.dialogs.handlers;

import com.solralio.vim.api.listeners.TransactionResultListener;
import com.solralio.vim.api.parameters.TransactionParameters;
import com.solralio.vim.api.results.TransactionFailureResult;
import com.solralio.vim.api.results.TransactionResult;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.dialogs.ResponseDispatcher;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment.PaymentRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.reversal.ReversalRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment.PaymentResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reversal.ReversalResponse;
import com.solralio.vim.internal.transaction.TransactionResultMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the terminal's PaymentResponse and ReversalResponse: TransactionResultMapper turns each
 * into the TransactionResult or TransactionFailureResult that the listener of the transaction
 * request gets, on a thread of its own once the request is ended.
 */
public class PaymentOrReversalHandler {

    private static final Logger logger = LoggerFactory.getLogger(PaymentOrReversalHandler.class);
    private final EpasSession session;

    public PaymentOrReversalHandler(EpasSession session) {
        this.session = session;
    }

    public final void handle(MessageHeader requestHeader, PaymentRequest paymentRequest,
                             MessageHeader responseHeader, PaymentResponse paymentResponse) {
        // The service listener must be a TransactionResultListener; a listener of any other type
        // fails this cast with a ClassCastException.
        final TransactionResultListener listener = (TransactionResultListener) session.getServiceListener();

        // Any Result other than Failure goes to the success mapping. Only the failure mapping
        // receives the original PaymentRequest alongside the response; the success mapping works
        // from the header and response alone.
        if (paymentResponse.Response.Result == Result.Failure) {
            notifyFailure(listener, responseHeader,
                    TransactionResultMapper.toTransactionFailureResult(paymentRequest, responseHeader, paymentResponse));
        } else {
            notifySuccess(listener, responseHeader,
                    TransactionResultMapper.toTransactionResult(responseHeader, paymentResponse));
        }
    }

    public final void handle(MessageHeader requestHeader, ReversalRequest reversalRequest,
                             MessageHeader responseHeader, ReversalResponse reversalResponse) {
        // Same listener rule as the payment overload: a service listener of another type fails
        // this cast.
        final TransactionResultListener listener = (TransactionResultListener) session.getServiceListener();

        if (reversalResponse.Response.Result == Result.Failure) {
            // Unlike the payment overload, the reversal failure mapping is given only the header
            // and the response, not the ReversalRequest.
            notifyFailure(listener, responseHeader,
                    TransactionResultMapper.reversalToTransactionFailureResult(responseHeader, reversalResponse));
        } else {
            notifySuccess(listener, responseHeader,
                    TransactionResultMapper.reversalToTransactionResult(responseHeader, reversalResponse));
        }
    }

    /**
     * Shared by both overloads so payments and reversals log and notify the same way; the result
     * is captured by the lambda and delivered later by ResponseDispatcher, after the log line is
     * written.
     */
    private static void notifySuccess(final TransactionResultListener listener, MessageHeader header,
                                      final TransactionResult result) {
        logger.info("TerminalId:{} EcrId:{} Transaction succeeded: {}", header.POIID, header.SaleID, result);
        ResponseDispatcher.notifyAfterDispatch(() -> listener.onSuccess(result));
    }

    private static void notifyFailure(final TransactionResultListener listener, MessageHeader header,
                                      final TransactionFailureResult failureResult) {
        // Failures are logged at warn level, successes at info, both tagged with the terminal and
        // ECR IDs from the response header.
        logger.warn("TerminalId:{} EcrId:{} Transaction failed: {}", header.POIID, header.SaleID, failureResult);
        ResponseDispatcher.notifyAfterDispatch(() -> listener.onFailure(failureResult));
    }

    /**
     * Answers a transaction refused because the ECR is not logged in; nothing is sent.
     */
    public static void rejectLoggedOut(TransactionParameters params, String terminalId,
                                       TransactionResultListener listener) {
        reject(params, terminalId, listener, "LoggedOut", "Not logged in");
    }

    /**
     * Answers a transaction refused because another request is in progress; nothing is sent.
     */
    public static void rejectBusy(TransactionParameters params, String terminalId,
                                  TransactionResultListener listener) {
        reject(params, terminalId, listener, "Busy", "Another request is in progress");
    }

    private static void reject(TransactionParameters params, String terminalId, TransactionResultListener listener,
                               String error, String reason) {
        // Fills more fields than the other handlers' rejections: serviceId, transaction type and
        // ECR transaction ID all come from the caller's parameters, since there is no terminal
        // header to read them from, and the listener is called at once on the caller's thread.
        listener.onFailure(new TransactionFailureResult.Builder()
                .error(error)
                .additionalReason(reason)
                .serviceId(params.getServiceId())
                .terminalId(terminalId)
                .ecrId(params.getEcrId())
                .transactionType(params.getTransactionType())
                .ecrTransactionId(params.getEcrTransactionId())
                .build());
    }
}
