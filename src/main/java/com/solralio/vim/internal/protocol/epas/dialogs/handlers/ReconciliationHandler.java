/*
 * Turns the terminal's answer to a reconciliation into a result for the service listener,
 * converting the wire reconciliation type and the nested transaction totals into API types, and
 * refuses the request locally when the ECR is logged out or another request is busy. handle
 * fetches the listener from the shared EpasSession, builds a failure or a success result and
 * queues its delivery through ResponseDispatcher; the two static converters run only on the
 * success path. The reject methods share one builder and call the listener straight away.
 */
package com.solralio.vim.internal.protocol.epas.dialogs.handlers;

import com.solralio.vim.api.common.ReconciliationType;
import com.solralio.vim.api.listeners.ReconciliationResultListener;
import com.solralio.vim.api.parameters.ReconciliationParameters;
import com.solralio.vim.api.results.ReconciliationFailureResult;
import com.solralio.vim.api.results.PaymentTotal;
import com.solralio.vim.api.results.ReconciliationResult;
import com.solralio.vim.internal.conversion.TransactionIdConverter;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.dialogs.ResponseDispatcher;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.reconciliation.ReconciliationRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reconciliation.PaymentTotals;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reconciliation.ReconciliationResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reconciliation.TransactionTotals;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the terminal's ReconciliationResponse: the listener of the Reconciliation request gets
 * the ReconciliationResult with the terminal's totals or, when the terminal reports a failure, the
 * ReconciliationFailureResult, on a thread of its own once the request is ended.
 */
public class ReconciliationHandler {

    private static final Logger logger = LoggerFactory.getLogger(ReconciliationHandler.class);
    private final EpasSession session;

    public ReconciliationHandler(EpasSession session) {
        this.session = session;
    }

    public final void handle(MessageHeader requestHeader, ReconciliationRequest request,
                             MessageHeader responseHeader, ReconciliationResponse response) {
        // The service listener must be a ReconciliationResultListener; a listener of any other
        // type fails this cast with a ClassCastException.
        final ReconciliationResultListener listener =
                (ReconciliationResultListener) session.getServiceListener();

        // Only Failure skips the conversions; the failure result carries the converted error code
        // and the terminal's additional text but no totals or reconciliation type.
        if (response.Response.Result == Result.Failure) {
            final ReconciliationFailureResult failureResult = new ReconciliationFailureResult.Builder()
                    .error(TransactionIdConverter.toError(response.Response.ErrorCondition, responseHeader))
                    .additionalReason(response.Response.AdditionalResponse)
                    .serviceId(responseHeader.ServiceID)
                    .terminalId(responseHeader.POIID)
                    .ecrId(responseHeader.SaleID)
                    .build();
            logger.warn("TerminalId:{} EcrId:{} Reconciliation failed: {}", responseHeader.POIID, responseHeader.SaleID,
                    failureResult);
            ResponseDispatcher.notifyAfterDispatch(() -> listener.onFailure(failureResult));
            return;
        }

        // Both converters tolerate missing data: an absent type gives null and absent totals give
        // an empty list, so a result is built even from a bare success response.
        final ReconciliationResult result = new ReconciliationResult.Builder()
                .serviceId(responseHeader.ServiceID)
                .terminalId(responseHeader.POIID)
                .ecrId(responseHeader.SaleID)
                .reconciliationType(toReconciliationType(response.ReconciliationType))
                .terminalReconciliationId(response.POIReconciliationID)
                .paymentTotals(toPaymentTotals(response.TransactionTotals))
                .build();
        logger.info("TerminalId:{} EcrId:{} Reconciliation succeeded: {}", responseHeader.POIID, responseHeader.SaleID,
                result);
        ResponseDispatcher.notifyAfterDispatch(() -> listener.onSuccess(result));
    }

    /**
     * Maps the transport enum from the request package onto the API enum with the same constant
     * names; the fully qualified parameter type keeps it apart from the imported API
     * ReconciliationType.
     */
    private static ReconciliationType toReconciliationType(
            com.solralio.vim.internal.protocol.epas.json.transport_objects.request.reconciliation.ReconciliationType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case AcquirerReconciliation:
                return ReconciliationType.AcquirerReconciliation;
            case PreviousReconciliation:
                return ReconciliationType.PreviousReconciliation;
            default:
                // A constant with no API counterpart is logged as an error and yields null instead
                // of an exception, so the rest of the result is still delivered.
                logger.error("Unknown reconciliation type received: {}", type);
                return null;
        }
    }

    /**
     * Each PaymentTotals entry of each TransactionTotals becomes one PaymentTotal, in the order
     * received, carrying the payment instrument type of its TransactionTotals.
     */
    private static List<PaymentTotal> toPaymentTotals(TransactionTotals[] transactionTotals) {
        // Starts empty and is returned as is when nothing is found, so this method never hands
        // null totals to the result.
        List<PaymentTotal> paymentTotals = new ArrayList<>();
        if (transactionTotals == null) {
            return paymentTotals;
        }
        for (TransactionTotals transactionTotal : transactionTotals) {
            // Null entries and entries without a PaymentTotals array are skipped without logging.
            // Example: an array holding a TransactionTotals with two totals, one with a null
            // PaymentTotals array and a null slot yields two PaymentTotal entries.
            if (transactionTotal == null || transactionTotal.PaymentTotals == null) {
                continue;
            }
            for (PaymentTotals total : transactionTotal.PaymentTotals) {
                if (total == null) {
                    continue;
                }
                // Enums go out as their constant names via name(), or null when absent; count and
                // amount are copied without conversion, and the instrument type of the enclosing
                // TransactionTotals is repeated on each of its entries.
                paymentTotals.add(new PaymentTotal.Builder()
                        .paymentInstrumentType(transactionTotal.PaymentInstrumentType == null ? null
                                : transactionTotal.PaymentInstrumentType.name())
                        .transactionType(total.TransactionType == null ? null : total.TransactionType.name())
                        .transactionCount(total.TransactionCount)
                        .transactionAmount(total.TransactionAmount)
                        .build());
            }
        }
        return paymentTotals;
    }

    /**
     * Answers a request refused because the ECR is not logged in; nothing is sent.
     */
    public static void rejectLoggedOut(ReconciliationParameters params, String terminalId,
                                       ReconciliationResultListener listener) {
        reject(params, terminalId, listener, "LoggedOut", "Not logged in");
    }

    /**
     * Answers a request refused because another request is in progress; nothing is sent.
     */
    public static void rejectBusy(ReconciliationParameters params, String terminalId,
                                  ReconciliationResultListener listener) {
        reject(params, terminalId, listener, "Busy", "Another request is in progress");
    }

    private static void reject(ReconciliationParameters params, String terminalId,
                               ReconciliationResultListener listener,
                               String error, String reason) {
        // Called on the caller's thread, not via ResponseDispatcher, with no serviceId since the
        // request never reached the terminal.
        listener.onFailure(new ReconciliationFailureResult.Builder()
                .error(error)
                .additionalReason(reason)
                .terminalId(terminalId)
                .ecrId(params.getEcrId())
                .build());
    }
}
