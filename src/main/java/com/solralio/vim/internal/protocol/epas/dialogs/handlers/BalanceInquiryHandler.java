/*
 * Reports the outcome of a balance inquiry to the API caller. handle reads the listener from the
 * session and branches on the reply's Result. On failure it builds a failure result from the
 * ErrorCondition. On success it copies the balance and maps the currency code through toCurrency
 * to a CurrencyType, then logs the result and hands the callback to
 * ResponseDispatcher.notifyAfterDispatch. The static reject methods answer refused requests
 * directly, without the session or the terminal.
 */
package com.solralio.vim.internal.protocol.epas.dialogs.handlers;

import com.solralio.vim.api.common.CurrencyType;
import com.solralio.vim.api.listeners.BalanceInquiryResultListener;
import com.solralio.vim.api.parameters.BalanceInquiryParameters;
import com.solralio.vim.api.results.BalanceInquiryFailureResult;
import com.solralio.vim.api.results.BalanceInquiryResult;
import com.solralio.vim.internal.conversion.TransactionIdConverter;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.dialogs.ResponseDispatcher;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.balance_inquiry.BalanceInquiryRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.balance_inquiry.BalanceInquiryResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the terminal's BalanceInquiryResponse: the listener of the BalanceInquiry request gets
 * the BalanceInquiryResult with the account's balance or, when the terminal reports a failure, the
 * BalanceInquiryFailureResult, on a thread of its own once the request is ended.
 */
public class BalanceInquiryHandler {

    private static final Logger logger = LoggerFactory.getLogger(BalanceInquiryHandler.class);
    /**
     * Source of the request's listener for handle; set only by the constructor.
     */
    private final EpasSession session;

    public BalanceInquiryHandler(EpasSession session) {
        this.session = session;
    }

    public final void handle(MessageHeader requestHeader, BalanceInquiryRequest request,
                             MessageHeader responseHeader, BalanceInquiryResponse response) {
        // The cast requires the session's service listener to be a BalanceInquiryResultListener,
        // or ClassCastException is thrown before anything is built.
        final BalanceInquiryResultListener listener =
                (BalanceInquiryResultListener) session.getServiceListener();

        // Any Result but Failure, null included, leads to the success path; a null
        // response.Response throws NullPointerException here.
        if (response.Response.Result == Result.Failure) {
            // The ids come from the response header; the error text is produced by
            // TransactionIdConverter.toError from ErrorCondition and that header.
            final BalanceInquiryFailureResult failureResult = new BalanceInquiryFailureResult.Builder()
                    .error(TransactionIdConverter.toError(response.Response.ErrorCondition, responseHeader))
                    .additionalReason(response.Response.AdditionalResponse)
                    .serviceId(responseHeader.ServiceID)
                    .terminalId(responseHeader.POIID)
                    .ecrId(responseHeader.SaleID)
                    .build();
            logger.warn("TerminalId:{} EcrId:{} BalanceInquiry failed: {}", responseHeader.POIID, responseHeader.SaleID,
                    failureResult);
            ResponseDispatcher.notifyAfterDispatch(() -> listener.onFailure(failureResult));
            // Ensures one callback per reply: the failure is dispatched and the success result is
            // never built.
            return;
        }

        // A missing PaymentAccountStatus gives null for both balance and currency. Otherwise
        // CurrentBalance is copied unchanged and Currency goes through toCurrency. An unknown code
        // still ends in onSuccess, only with a null currency.
        final BalanceInquiryResult result = new BalanceInquiryResult.Builder()
                .serviceId(responseHeader.ServiceID)
                .terminalId(responseHeader.POIID)
                .ecrId(responseHeader.SaleID)
                .balance(response.PaymentAccountStatus == null ? null : response.PaymentAccountStatus.CurrentBalance)
                .currency(response.PaymentAccountStatus == null ? null : toCurrency(response.PaymentAccountStatus.Currency))
                .build();
        logger.info("TerminalId:{} EcrId:{} BalanceInquiry succeeded: {}", responseHeader.POIID, responseHeader.SaleID,
                result);
        ResponseDispatcher.notifyAfterDispatch(() -> listener.onSuccess(result));
    }

    /**
     * The terminal names the currency by its code; a missing code gives null, and one the API does
     * not know is logged and gives null.
     */
    private static CurrencyType toCurrency(String currency) {
        // An absent code is not an error and is not logged.
        if (currency == null) {
            return null;
        }
        // Matches the code against each constant's name, ignoring letter case, in declaration
        // order, so "eur" and "EUR" would both map to a constant named EUR.
        for (CurrencyType currencyType : CurrencyType.values()) {
            if (currencyType.name().equalsIgnoreCase(currency)) {
                return currencyType;
            }
        }
        // Reached only when no constant matched; the code is logged so the terminal's value can be
        // seen, and null is returned rather than an exception thrown.
        logger.error("Unknown currency received: {}", currency);
        return null;
    }

    /**
     * Answers a request refused because the ECR is not logged in; nothing is sent.
     */
    public static void rejectLoggedOut(BalanceInquiryParameters params, String terminalId,
                                       BalanceInquiryResultListener listener) {
        // "LoggedOut" and "Busy" are fixed error strings that callers must match exactly.
        reject(params, terminalId, listener, "LoggedOut", "Not logged in");
    }

    /**
     * Answers a request refused because another request is in progress; nothing is sent.
     */
    public static void rejectBusy(BalanceInquiryParameters params, String terminalId,
                                  BalanceInquiryResultListener listener) {
        reject(params, terminalId, listener, "Busy", "Another request is in progress");
    }

    /**
     * The failure carries no serviceId, as no ServiceID exists without a message; params must be
     * non-null. onFailure runs on the caller's thread before this returns.
     */
    private static void reject(BalanceInquiryParameters params, String terminalId,
                               BalanceInquiryResultListener listener,
                               String error, String reason) {
        listener.onFailure(new BalanceInquiryFailureResult.Builder()
                .error(error)
                .additionalReason(reason)
                .terminalId(terminalId)
                .ecrId(params.getEcrId())
                .build());
    }
}
