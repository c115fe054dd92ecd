/*
 * Reports the outcome of a card acquisition to the API caller. handle reads the listener from the
 * session, builds a failure result when the reply's Result is Failure, and otherwise builds a
 * card-info result. That result holds the transaction ids, payment instrument data and tokens
 * converted by TransactionIdConverter and TransactionResultMapper. It is logged and the callback
 * goes through ResponseDispatcher.notifyAfterDispatch. The static reject methods answer refused
 * requests directly, without the session or the terminal.
 */
package com.solralio.vim.internal.protocol.epas.dialogs.handlers;

import com.solralio.vim.api.listeners.CardInfoResultListener;
import com.solralio.vim.api.parameters.CardInfoParameters;
import com.solralio.vim.api.results.CardInfoFailureResult;
import com.solralio.vim.api.results.CardInfoResult;
import com.solralio.vim.internal.conversion.TransactionIdConverter;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.dialogs.ResponseDispatcher;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.card_acquisition.CardAcquisitionRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.card_acquisition.CardAcquisitionResponse;
import com.solralio.vim.internal.transaction.TransactionResultMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the terminal's CardAcquisitionResponse: the listener of the CardAcquisition request gets
 * the CardInfoResult with the card read or, when the terminal reports a failure, the
 * CardInfoFailureResult, on a thread of its own once the request is ended.
 */
public class CardAcquisitionHandler {

    private static final Logger logger = LoggerFactory.getLogger(CardAcquisitionHandler.class);
    /**
     * Session from which handle fetches the request's listener; set once at construction.
     */
    private final EpasSession session;

    public CardAcquisitionHandler(EpasSession session) {
        this.session = session;
    }

    public final void handle(MessageHeader requestHeader, CardAcquisitionRequest request,
                             MessageHeader responseHeader, CardAcquisitionResponse response) {
        // The session's service listener must be a CardInfoResultListener, or this cast throws
        // ClassCastException.
        final CardInfoResultListener listener = (CardInfoResultListener) session.getServiceListener();

        // Failure is the only Result that selects this branch; every other value, null included,
        // is handled as success. response.Response must be non-null.
        if (response.Response.Result == Result.Failure) {
            // The error text is what TransactionIdConverter.toError gives for the terminal's
            // ErrorCondition and the response header.
            final CardInfoFailureResult failureResult = new CardInfoFailureResult.Builder()
                    .error(TransactionIdConverter.toError(response.Response.ErrorCondition, responseHeader))
                    .additionalReason(response.Response.AdditionalResponse)
                    .serviceId(responseHeader.ServiceID)
                    .terminalId(responseHeader.POIID)
                    .ecrId(responseHeader.SaleID)
                    .build();
            logger.warn("TerminalId:{} EcrId:{} CardAcquisition failed: {}", responseHeader.POIID, responseHeader.SaleID,
                    failureResult);
            ResponseDispatcher.notifyAfterDispatch(() -> listener.onFailure(failureResult));
            // Keeps the listener to one callback: after a failure nothing on the success path
            // runs.
            return;
        }

        // A missing SaleData or POIData leaves the ECR or terminal transaction id null rather than
        // throwing. PaymentInstrumentData and _vf_Token are passed to their converters with no
        // null check here, so a missing value is handled by those methods.
        final CardInfoResult result = new CardInfoResult.Builder()
                .serviceId(responseHeader.ServiceID)
                .terminalId(responseHeader.POIID)
                .ecrId(responseHeader.SaleID)
                .ecrTransactionId(response.SaleData == null ? null
                        : TransactionIdConverter.toTransactionId(response.SaleData.SaleTransactionID))
                .terminalTransactionId(response.POIData == null ? null
                        : TransactionIdConverter.toTransactionId(response.POIData.POITransactionID))
                .paymentInstrumentData(TransactionIdConverter.toPaymentInstrumentData(response.PaymentInstrumentData))
                .tokens(TransactionResultMapper.toTokens(response._vf_Token))
                .build();
        logger.info("TerminalId:{} EcrId:{} CardAcquisition succeeded: {}", responseHeader.POIID, responseHeader.SaleID,
                result);
        // Even a successful card read reaches the listener only through ResponseDispatcher.
        ResponseDispatcher.notifyAfterDispatch(() -> listener.onSuccess(result));
    }

    /**
     * Answers a request refused because the ECR is not logged in; nothing is sent.
     */
    public static void rejectLoggedOut(CardInfoParameters params, String terminalId,
                                       CardInfoResultListener listener) {
        // The fixed strings "LoggedOut" and "Busy" are what callers see as the error for these
        // refusals.
        reject(params, terminalId, listener, "LoggedOut", "Not logged in");
    }

    /**
     * Answers a request refused because another request is in progress; nothing is sent.
     */
    public static void rejectBusy(CardInfoParameters params, String terminalId,
                                  CardInfoResultListener listener) {
        reject(params, terminalId, listener, "Busy", "Another request is in progress");
    }

    /**
     * No serviceId is set, since no message went out; terminalId is the argument and ecrId comes
     * from params, which must be non-null. The listener is called synchronously.
     */
    private static void reject(CardInfoParameters params, String terminalId, CardInfoResultListener listener,
                               String error, String reason) {
        listener.onFailure(new CardInfoFailureResult.Builder()
                .error(error)
                .additionalReason(reason)
                .terminalId(terminalId)
                .ecrId(params.getEcrId())
                .build());
    }
}
