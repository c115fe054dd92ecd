/*
 * Converts caller-supplied transaction parameters into an outgoing sale-to-terminal request for a
 * purchase, refund or reversal. Both the message header and the body are chosen by the transaction
 * type. Purchases and refunds get a payment body. It carries amounts, an optional sale-side
 * transaction id with token requests, and an optional forced-offline condition. Reversals get a
 * body that points back at the terminal's original transaction. The builder keeps only the
 * terminal information it was created with, so one instance can build any number of requests.
 */
package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.common.TransactionId;
import com.solralio.vim.api.common.token.EnrolmentType;
import com.solralio.vim.api.common.token.TokenRequest;
import com.solralio.vim.api.common.token.TokenRetrievalType;
import com.solralio.vim.api.common.token.TokenType;
import com.solralio.vim.api.parameters.TransactionParameters;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.SaleData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.TransactionIdentificationType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token.Enrolment;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token.TokenRequestedType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token._vf_TokenRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment.AmountsReq;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment.OriginalPOITransaction;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment.PaymentData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment.PaymentRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment.PaymentTransaction;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment.PaymentType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment.TransactionConditions;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.reversal.ReversalReason;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.reversal.ReversalRequest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from the terminal information, whose serial number goes into every header this
 * builder produces.
 */
public class SaleRequestBuilder {
    private final TerminalInformation terminalInformation;

    private static final Logger log = LoggerFactory.getLogger(SaleRequestBuilder.class);

    public SaleRequestBuilder(final TerminalInformation terminalInformation) {
        this.terminalInformation = terminalInformation;
    }

    /**
     * Fills the header first and then at most one body (PaymentRequest or ReversalRequest),
     * matching the header's category. A transaction type other than Purchase, Refund or Reversal
     * yields a request with a header whose category is null and no body at all.
     */
    public final SaleToPOIRequest buildRequest(final TransactionParameters parameters) {
        final SaleToPOIRequest request = new SaleToPOIRequest();
        MessageCategory msgCategory;

        // Purchase and Refund share the Payment category; only the PaymentType set further down
        // tells them apart.
        switch (parameters.getTransactionType()) {
            case Purchase: // Fall through
            case Refund:
                msgCategory = MessageCategory.Payment;
                break;
            case Reversal:
                msgCategory = MessageCategory.Reversal;
                break;
            default:
                msgCategory = null;
                break;
        }

        // The service id comes from the parameters, so the caller decides how this request is
        // identified in later replies or status queries.
        request.MessageHeader = EpasMessages.buildServiceHeader(terminalInformation.getSerialNumber(),
                parameters.getEcrId(),
                parameters.getServiceId(),
                msgCategory);

        switch (parameters.getTransactionType()) {
            case Purchase: // Fall through
            case Refund:
                PaymentRequest paymentRequest = new PaymentRequest();
                TransactionId txId = parameters.getEcrTransactionId();

                // SaleData, and with it every token request and the ECR-to-gateway data, is sent
                // only when an ECR transaction id is present. Without that id, token requests in
                // the parameters are silently left out.
                SaleData saleData = null;
                if (txId != null) {
                    saleData = new SaleData();
                    saleData.SaleTransactionID = new TransactionIdentificationType();

                    saleData.SaleTransactionID.TransactionID = txId.getId();
                    saleData.SaleTransactionID.TimeStamp = txId.getTimestamp();

                    // Stays null when the list is empty, so the field is absent rather than an
                    // empty array. The list itself must be non-null, because isEmpty is called on
                    // it directly.
                    _vf_TokenRequest[] tokenRequestTOs = null;
                    List<TokenRequest> tokenRequests = parameters.getTokenRequests();
                    if (!tokenRequests.isEmpty()) {
                        // Sized to the list and filled in list order by cnt. For example, two
                        // token requests fill slots 0 and 1.
                        tokenRequestTOs = new _vf_TokenRequest[tokenRequests.size()];
                        int cnt = 0;
                        for (TokenRequest tokenRequest : tokenRequests) {
                            _vf_TokenRequest tokenRequestTO = new _vf_TokenRequest();
                            TokenRequestedType tokenRequestedType;
                            switch (tokenRequest.getType()) {
                                case Transaction:
                                    tokenRequestedType = TokenRequestedType.Transaction;
                                    break;
                                case Customer:
                                    tokenRequestedType = TokenRequestedType.Customer;
                                    break;
                                // An unmapped token type is logged and sent as a null field rather
                                // than failing the whole request.
                                default:
                                    tokenRequestedType = null;
                                    log.error("Unhandled TokenType: {}", tokenRequest.getType());
                            }
                            tokenRequestTO.TokenRequestedType = tokenRequestedType;

                            // Fully qualified because the API enum of the same simple name is
                            // imported above; this is the transport-side enum.
                            final com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token.TokenRetrievalType tokenRetrievalType;
                            switch (tokenRequest.getRetrievalType()) {
                                case CreateIfNotExisting:
                                    tokenRetrievalType = com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token.TokenRetrievalType.CreateIfNotExisting;
                                    break;
                                case RetrieveOnly:
                                    tokenRetrievalType = com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token.TokenRetrievalType.RetrieveOnly;
                                    break;
                                default:
                                    tokenRetrievalType = null;
                                    log.error("Unhandled TokenRetrievalType: {}", tokenRequest.getRetrievalType());
                            }
                            tokenRequestTO.TokenRetrievalType = tokenRetrievalType;
                            tokenRequestTO.TokenSchemeID = tokenRequest.getSchemeId();
                            List<String> tokenBrandPriority = tokenRequest.getTokenBrandPriority();
                            // An empty brand list becomes null instead of an empty array. A list
                            // of two names becomes a two-element array in the same order.
                            tokenRequestTO.TokenBrandPriority = tokenBrandPriority.isEmpty() ? null : tokenBrandPriority.toArray(new String[0]);

                            EnrolmentType enrolmentType = tokenRequest.getEnrolmentType();
                            Enrolment enrolment;
                            // The enrolment type is optional, and Java's switch on a null enum
                            // throws NullPointerException, so null is handled before the switch.
                            if (enrolmentType == null) {
                                enrolment = null;
                            } else {
                                switch (enrolmentType) {
                                    case Allowed:
                                        enrolment = Enrolment.Allowed;
                                        break;
                                    case Forbidden:
                                        enrolment = Enrolment.Forbidden;
                                        break;
                                    default:
                                        enrolment = null;
                                        log.error("Unhandled Enrolment: {}", enrolmentType);
                                }
                            }
                            tokenRequestTO.Enrolment = enrolment;

                            // Each slot gets exactly one transport object, so the array has no
                            // null gaps once the loop ends.
                            tokenRequestTOs[cnt] = tokenRequestTO;

                            cnt++;
                        }
                    }
                    saleData._vf_TokenRequest = tokenRequestTOs;
                    saleData.SaleToPOIData = parameters.getEcrToGatewayData();
                }

                paymentRequest.SaleData = saleData;

                PaymentTransaction paymentTransaction = new PaymentTransaction();
                AmountsReq amountsReq = new AmountsReq();

                // The currency is sent as the enum constant's name string.
                amountsReq.Currency = parameters.getCurrency().name();
                amountsReq.RequestedAmount = parameters.getAmount();
                amountsReq.CashBackAmount = parameters.getCashbackAmount();
                paymentTransaction.AmountsReq = amountsReq;

                // TransactionConditions is created only when forced-offline is requested;
                // otherwise the field stays null and is left out of the payment.
                TransactionConditions conditions = null;
                if (parameters.isForceOffline()) {
                    conditions = new TransactionConditions();

                    conditions._vf_ForceOfflineFlag = true;
                }
                paymentTransaction.TransactionConditions = conditions;

                paymentRequest.PaymentTransaction = paymentTransaction;

                PaymentData paymentData = new PaymentData();
                PaymentType paymentType = null;

                // Only Purchase and Refund can reach this inner switch, so the default branch is
                // only a logged guard.
                switch (parameters.getTransactionType()) {
                    case Purchase:
                        paymentType = PaymentType.Normal;
                        break;
                    case Refund:
                        paymentType = PaymentType.Refund;
                        break;
                    default:
                        log.error("Unhandled transaction type: {}", parameters.getTransactionType());
                }

                paymentData.PaymentType = paymentType;
                paymentRequest.PaymentData = paymentData;

                request.PaymentRequest = paymentRequest;
                break;
            // Requires a terminal transaction id from the parameters; calling getId on a null id
            // here would throw NullPointerException.
            case Reversal:
                ReversalRequest reversalRequest = new ReversalRequest();

                OriginalPOITransaction originalPOITransaction = new OriginalPOITransaction();
                TransactionIdentificationType transactionIdentificationType = new TransactionIdentificationType();

                // Identifies the original transaction by the terminal's id and timestamp, not the
                // ECR's, so the terminal can find it.
                transactionIdentificationType.TransactionID = parameters.getTerminalTransactionId().getId();
                transactionIdentificationType.TimeStamp = parameters.getTerminalTransactionId().getTimestamp();

                originalPOITransaction.POITransactionID = transactionIdentificationType;
                originalPOITransaction.SaleID = parameters.getEcrId();
                originalPOITransaction.POIID = parameters.getTerminalId();
                // Tells the terminal not to reuse card data from the original transaction.
                originalPOITransaction.ReuseCardDataFlag = false;
                reversalRequest.OriginalPOITransaction = originalPOITransaction;

                reversalRequest.ReversedAmount = parameters.getAmount();
                // The reversal reason is always MerchantCancel, and the reversed amount is the
                // same amount field used for payments.
                reversalRequest.ReversalReason = ReversalReason.MerchantCancel;

                request.ReversalRequest = reversalRequest;
                break;
        }

        return request;
    }
}
