/*
 * Converts terminal protocol responses for payments and reversals, both successful and failed,
 * into the public TransactionResult and TransactionFailureResult objects. Each public entry point
 * fills a builder by copying the header's service, terminal and ECR ids and delegating per-field
 * conversion to private helpers for receipts, tokens, transaction types and acquirer ids.
 * TransactionIdConverter handles ids, errors and instrument data. Every method is static, and the
 * logger is the only shared state. Enum values with no API counterpart are logged and mapped to
 * null rather than failing, and null or empty arrays become empty lists.
 */
package com.solralio.vim.internal.transaction;

import com.solralio.vim.api.common.AuthenticationMethodType;
import com.solralio.vim.api.common.DocumentType;
import com.solralio.vim.api.common.TransactionId;
import com.solralio.vim.api.common.TransactionType;
import com.solralio.vim.api.common.receipt.Receipt;
import com.solralio.vim.api.common.receipt.ReceiptContent;
import com.solralio.vim.api.common.receipt.ReceiptFormatType;
import com.solralio.vim.api.common.token.EnrolmentStatusType;
import com.solralio.vim.api.common.token.Token;
import com.solralio.vim.api.common.token.TokenType;
import com.solralio.vim.api.results.TransactionFailureResult;
import com.solralio.vim.api.results.TransactionResult;
import com.solralio.vim.internal.conversion.TransactionIdConverter;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.SaleData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.OutputContent;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token._vf_Token;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment.PaymentRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment.PaymentType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print.DocumentQualifier;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment.PaymentAcquirerData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment.PaymentReceipt;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment.PaymentResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reversal.ReversalResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reversal._vf_ReversalAcquirerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionResultMapper {
    private static final Logger logger = LoggerFactory.getLogger(TransactionResultMapper.class);

    /**
     * Builds a success result from a payment response. POIData and PaymentResult are dereferenced
     * without checks, so both must be present. AmountsResp and PaymentAcquirerData may be absent,
     * which leaves the amounts, approval code and acquirer id null. A missing OnlineFlag counts as
     * online.
     */
    public static TransactionResult toTransactionResult(MessageHeader header,
                                                        PaymentResponse paymentResponse) {
        return new TransactionResult.Builder()
                .ecrTransactionId(toTransactionId(paymentResponse.SaleData))
                .terminalTransactionId(TransactionIdConverter.toTransactionId(paymentResponse.POIData.POITransactionID))
                .terminalReconciliationId(paymentResponse.POIData.POIReconciliationID)
                .serviceId(header.ServiceID)
                .terminalId(header.POIID)
                .ecrId(header.SaleID)
                .authorizedAmount(paymentResponse.PaymentResult.AmountsResp == null ? null : paymentResponse.PaymentResult.AmountsResp.AuthorizedAmount)
                .cashbackAmount(paymentResponse.PaymentResult.AmountsResp == null ? null : paymentResponse.PaymentResult.AmountsResp.CashBackAmount)
                .tipAmount(paymentResponse.PaymentResult.AmountsResp == null ? null : paymentResponse.PaymentResult.AmountsResp.TipAmount)
                .transactionType(toTransactionType(paymentResponse.PaymentResult.PaymentType))
                .paymentInstrumentData(TransactionIdConverter.toPaymentInstrumentData(paymentResponse.PaymentResult.PaymentInstrumentData))
                .online(booleanOrTrue(paymentResponse.PaymentResult.OnlineFlag))
                .authenticationMethod(
                        paymentResponse.PaymentResult.AuthenticationMethod == null ? null :
                                switch (paymentResponse.PaymentResult.AuthenticationMethod) {
                                    case SignatureCapture ->
                                            AuthenticationMethodType.SignatureCapture;
                                    case PaperSignature ->
                                            AuthenticationMethodType.PaperSignature;
                                    case Bypass -> AuthenticationMethodType.Bypass;
                                    case OfflinePIN -> AuthenticationMethodType.OfflinePIN;
                                    case OnLinePIN -> AuthenticationMethodType.OnLinePIN;
                                    case UnknownMethod ->
                                            AuthenticationMethodType.UnknownMethod;
                                    case ManualVerification ->
                                            AuthenticationMethodType.ManualVerification;
                                    case MerchantAuthentication ->
                                            AuthenticationMethodType.MerchantAuthentication;
                                    // These three protocol methods have no
                                    // AuthenticationMethodType equivalent, so they are logged and
                                    // reported as no authentication method instead of aborting the
                                    // whole result.
                                    case SecureCertificate, SecureNoCertificate,
                                            SecuredChannel -> {
                                        logger.error("Unhandled authentication method: {}", paymentResponse.PaymentResult.AuthenticationMethod);
                                        yield null;
                                    }
                                    // Catches any other enum constant, such as one added to the
                                    // protocol type later, with the same log-and-null handling.
                                    default -> {
                                        logger.error("Unknown authentication method received: {}", paymentResponse.PaymentResult.AuthenticationMethod);
                                        yield null;
                                    }
                                }
                )
                .acquirerTransactionId(toAcquirerTransactionId(paymentResponse.PaymentResult.PaymentAcquirerData))
                .approvalCode(paymentResponse.PaymentResult.PaymentAcquirerData == null ? null : paymentResponse.PaymentResult.PaymentAcquirerData.ApprovalCode)
                .receipts(toReceipts(paymentResponse.PaymentResult.PaymentReceipt))
                .tokens(toTokens(paymentResponse._vf_Token))
                .build();
    }

    /**
     * Builds a success result for a reversal. The transaction type is fixed to Reversal rather
     * than derived from the response. ReversedAmount is reported as the authorized amount. POIData
     * must be present, but the acquirer data may be absent. No tokens, instrument data or online
     * flag are set on this path.
     */
    public static TransactionResult reversalToTransactionResult(MessageHeader header, ReversalResponse reversalResponse) {
        return new TransactionResult.Builder()
            .ecrTransactionId(toTransactionId(reversalResponse.SaleData))
            .terminalTransactionId(TransactionIdConverter.toTransactionId(reversalResponse.POIData.POITransactionID))
            .terminalReconciliationId(reversalResponse.POIData.POIReconciliationID)
            .transactionType(TransactionType.Reversal)
            .serviceId(header.ServiceID)
            .terminalId(header.POIID)
            .ecrId(header.SaleID)
            .authorizedAmount(reversalResponse.ReversedAmount)
            .acquirerTransactionId(reversalToAcquirerTransactionId(reversalResponse._vf_ReversalAcquirerData))
            .originalAcquirerTransactionId(toOriginalAcquirerTransactionId(reversalResponse._vf_ReversalAcquirerData))
            .receipts(toReceipts(reversalResponse.PaymentReceipt))
            .build();
    }

    /**
     * Builds a failure result from a payment response, where many response parts may be missing.
     * POIData and PaymentResult are null-checked, but Response must be present because its error
     * condition and additional reason are read directly. paymentRequest may be null, for example
     * when no request is available to the caller.
     */
    public static TransactionFailureResult toTransactionFailureResult(PaymentRequest paymentRequest,
                                                                      MessageHeader header,
                                                                      PaymentResponse response) {
        // The error is derived from both the response's ErrorCondition and the header, so header
        // must be non-null here as well as for the id fields below.
        TransactionFailureResult.Builder failureBuilder = new TransactionFailureResult.Builder()
                .error(
                        TransactionIdConverter.toError(response.Response.ErrorCondition, header)
                )
                .additionalReason(
                        response.Response.AdditionalResponse
                )
                .ecrTransactionId(
                        toTransactionId(response.SaleData)
                )
                .terminalTransactionId(
                        response.POIData == null ? null : TransactionIdConverter.toTransactionId(response.POIData.POITransactionID)
                )
                .acquirerTransactionId(
                        response.PaymentResult != null ?
                                toAcquirerTransactionId(response.PaymentResult.PaymentAcquirerData) :
                                null
                )
                .serviceId(header.ServiceID)
                .terminalId(header.POIID)
                .ecrId(header.SaleID)
                .tokens(toTokens(response._vf_Token));

        // The request's payment type gives a fallback transaction type. PaymentData must be
        // non-null when a request is passed, and its PaymentType must be non-null because
        // toTransactionType switches on it.
        if(paymentRequest != null) {
            failureBuilder.transactionType(toTransactionType(paymentRequest.PaymentData.PaymentType));
        }

        // When the terminal returned a PaymentResult, its payment type overwrites the fallback set
        // from the request. For example, a request of type Refund with a response PaymentType of
        // Normal yields Purchase. Instrument data, online flag and receipts are only available
        // from this result.
        if (response.PaymentResult != null) {
            failureBuilder.transactionType(toTransactionType(response.PaymentResult.PaymentType))
                    .paymentInstrumentData(TransactionIdConverter.toPaymentInstrumentData(response.PaymentResult.PaymentInstrumentData))
                    .online(booleanOrTrue(response.PaymentResult.OnlineFlag))
                    .receipts(toReceipts(response.PaymentResult.PaymentReceipt));
        }

        return failureBuilder.build();
    }

    /**
     * Reversal counterpart of the failure mapping. The transaction type is fixed to Reversal, and
     * POIData is optional, but Response must be present.
     */
    public static TransactionFailureResult reversalToTransactionFailureResult(MessageHeader header, ReversalResponse reversalResponse) {
        return new TransactionFailureResult.Builder()
            .error(
                TransactionIdConverter.toError(reversalResponse.Response.ErrorCondition, header)
            )
            .additionalReason(
                reversalResponse.Response.AdditionalResponse
            )
            .transactionType(TransactionType.Reversal)
            .ecrTransactionId(
                toTransactionId(reversalResponse.SaleData))
            .terminalTransactionId(
                reversalResponse.POIData == null ? null : TransactionIdConverter.toTransactionId(reversalResponse.POIData.POITransactionID)
            )
            .acquirerTransactionId(reversalToAcquirerTransactionId(reversalResponse._vf_ReversalAcquirerData))
            .originalAcquirerTransactionId(toOriginalAcquirerTransactionId(reversalResponse._vf_ReversalAcquirerData))
            .serviceId(header.ServiceID)
            .terminalId(header.POIID)
            .ecrId(header.SaleID)
            .receipts(toReceipts(reversalResponse.PaymentReceipt))
            .build();
    }

    /**
     * Converts protocol receipts into API receipts, preserving their order. Null array entries are
     * skipped, so the list can be shorter than the input. Unmapped qualifiers or formats leave
     * that field null rather than dropping the receipt.
     */
    private static List<Receipt> toReceipts(PaymentReceipt[] paymentReceiptArray) {
        // Both null and zero-length input give an empty list, never null, so callers can iterate
        // the result directly.
        if(paymentReceiptArray == null || paymentReceiptArray.length == 0) {
            return Collections.emptyList();
        }

        List<Receipt> userReceiptList = new ArrayList<>();
        for (PaymentReceipt newReceipt : paymentReceiptArray) {
            Receipt newUserReceipt = null;
            if(newReceipt != null) {
                Receipt.Builder receiptBuilder = new Receipt.Builder();

                // The null check must come before the switch, because switching on a null enum
                // throws NullPointerException. Both the null case and any qualifier other than the
                // two receipt kinds are routed to logUnmappedQualifier.
                receiptBuilder.documentType(
                        newReceipt.DocumentQualifier == null ? logUnmappedQualifier(newReceipt.DocumentQualifier) :
                                switch (newReceipt.DocumentQualifier) {
                                    case CustomerReceipt -> DocumentType.CustomerReceipt;
                                    case CashierReceipt -> DocumentType.CashierReceipt;
                                    default -> logUnmappedQualifier(newReceipt.DocumentQualifier);
                                }
                );

                // A missing flag is read as false, so an absent RequiredSignatureFlag means no
                // signature is needed and an absent IntegratedPrintFlag means no integrated print.
                receiptBuilder.signatureRequired(newReceipt.RequiredSignatureFlag == null ? false : newReceipt.RequiredSignatureFlag);
                receiptBuilder.integratedPrint(newReceipt.IntegratedPrintFlag == null ? false : newReceipt.IntegratedPrintFlag);

                // OutputContent and its OutputFormat are dereferenced below without null checks,
                // so every non-null receipt entry must carry both.
                OutputContent outputContent = newReceipt.OutputContent;

                ReceiptContent.Builder contentBuilder = new ReceiptContent.Builder();
                contentBuilder.format(
                        switch (outputContent.OutputFormat) {
                            case Text -> ReceiptFormatType.Text;
                            // Only text output is mapped. Any other format is logged and leaves
                            // the format null, while the text is still converted below.
                            default -> {
                                logger.error("Unsupported OutputFormat for PaymentReceipt:{}", outputContent.OutputFormat);
                                yield null;
                            }
                        }
                );

                // The output text is passed to EpasMessages for conversion into the receipt's
                // content text.
                contentBuilder.text(
                        EpasMessages.toContentText(outputContent.OutputText)
                );

                receiptBuilder.content(
                        contentBuilder.build()
                );

                newUserReceipt = receiptBuilder.build();
            }
            // Only non-null receipts are added, which covers the skipped null entries from the
            // input array.
            if(newUserReceipt != null) {
                userReceiptList.add(newUserReceipt);
            }
        }
        return userReceiptList;
    }

    // Logs a missing or unsupported document qualifier; always yields no document type.
    private static DocumentType logUnmappedQualifier(DocumentQualifier documentQualifier) {
        // Distinguishes a missing qualifier from one that has no DocumentType mapping, so the log
        // shows which of the two happened.
        if(documentQualifier == null) {
            logger.error("PaymentReceipt missing mandatory DocumentQualifier");
        } else {
            logger.error("Illegal DocumentQualifier for PaymentReceipt:{}", documentQualifier);
        }

        return null;
    }

    /**
     * Treats an absent flag as true. For example, null gives true, Boolean.FALSE gives false and
     * Boolean.TRUE gives true. This is how a response without OnlineFlag is reported as an online
     * transaction.
     */
    private static boolean booleanOrTrue(Boolean aBoolean) {
        if(aBoolean == null) {
            return true;
        } else {
            return aBoolean;
        }
    }

    /**
     * Maps Normal to Purchase and Refund to Refund. A null paymentType throws NullPointerException
     * from the switch, so callers must pass a non-null value.
     */
    private static TransactionType toTransactionType(PaymentType paymentType) {
        return switch (paymentType) {
            case Normal -> TransactionType.Purchase;
            case Refund -> TransactionType.Refund;
            // Other payment types are logged and give a null transaction type instead of an
            // exception.
            default -> {
                logger.error("Unhandled PaymentType:{}", paymentType);
                yield null;
            }
        };
    }

    /**
     * SaleData is optional in responses, so a missing block yields no ECR transaction id instead
     * of an exception.
     */
    private static TransactionId toTransactionId(SaleData saleData) {
        if(saleData == null) {
            return null;
        }

        return TransactionIdConverter.toTransactionId(
                saleData.SaleTransactionID
        );
    }

    /**
     * Returns null when the payment result carries no acquirer data. Otherwise the acquirer's
     * transaction id is converted through TransactionIdConverter.
     */
    private static TransactionId toAcquirerTransactionId(PaymentAcquirerData paymentAcquirerData) {
        if(paymentAcquirerData == null) {
            return null;
        }

        return TransactionIdConverter.toTransactionId(paymentAcquirerData.AcquirerTransactionID);
    }

    /**
     * Reads the current acquirer transaction id from the reversal-specific acquirer data. This is
     * kept separate from toOriginalAcquirerTransactionId, which reads the id of the transaction
     * being reversed from the same object.
     */
    private static TransactionId reversalToAcquirerTransactionId(_vf_ReversalAcquirerData reversalAcquirerData) {
        if(reversalAcquirerData == null) {
            return null;
        }

        return TransactionIdConverter.toTransactionId(reversalAcquirerData.AcquirerTransactionID);
    }

    /**
     * Returns null when no reversal acquirer data is present, so the reversal results then have no
     * original acquirer id.
     */
    private static TransactionId toOriginalAcquirerTransactionId(_vf_ReversalAcquirerData reversalAcquirerData) {
        if(reversalAcquirerData == null) {
            return null;
        }

        return TransactionIdConverter.toTransactionId(reversalAcquirerData.OriginalAcquirerTransactionID);
    }

    /**
     * Public so that other mappers can reuse it. It converts protocol tokens into API tokens in
     * input order, skipping null entries. Value, expiry and scheme id are copied as they are, and
     * only type and enrolment status are translated.
     */
    public static List<Token> toTokens(_vf_Token[] tokenArray) {
        // Null and empty arrays both give an empty list, so result builders always receive a list.
        if(tokenArray == null || tokenArray.length == 0) {
            return Collections.emptyList();
        }

        List<Token> userTokenList = new ArrayList<>();
        for (_vf_Token newToken : tokenArray) {
            Token newUserToken = null;
            if(newToken != null) {
                Token.Builder tokenBuilder = new Token.Builder();

                // The token type is null-checked before its switch to avoid a
                // NullPointerException. Any unrecognised requested type is logged and leaves the
                // type null while the token itself is still produced.
                tokenBuilder.type(
                        newToken.TokenRequestedType == null ? null :
                                switch (newToken.TokenRequestedType) {
                                    case Transaction -> TokenType.Transaction;
                                    case Customer -> TokenType.Customer;
                                    default -> {
                                        logger.error("Unknown TokenRequestedType received: {}", newToken.TokenRequestedType);
                                        yield null;
                                    }
                                }
                ).value(
                        newToken.TokenValue
                ).expiry(
                        newToken.ExpiryDateTime
                ).schemeId(
                     newToken.TokenSchemeID
                ).enrolmentStatus(
                        newToken.EnrolmentStatus == null ? null :
                                switch (newToken.EnrolmentStatus) {
                                    case EnrolmentOccurred -> EnrolmentStatusType.EnrolmentOccurred;
                                    case AlreadyEnrolled -> EnrolmentStatusType.AlreadyEnrolled;
                                    case RejectedByCardholder -> EnrolmentStatusType.RejectedByCardholder;
                                    case RejectedByProvider -> EnrolmentStatusType.RejectedByProvider;
                                    case FailedByProvider -> EnrolmentStatusType.FailedByProvider;
                                    // Unrecognised enrolment statuses are logged and left null. A
                                    // missing status is passed through as null without logging,
                                    // because only a present but unmapped value is worth
                                    // reporting.
                                    default -> {
                                        logger.error("Unknown EnrolmentStatus received: {}", newToken.EnrolmentStatus);
                                        yield null;
                                    }
                                }
                );

                newUserToken = tokenBuilder.build();
            }
            // Only non-null tokens are added, which keeps null array entries out of the returned
            // list.
            if(newUserToken != null) {
                userTokenList.add(newUserToken);
            }
        }
        return userTokenList;
    }

}
