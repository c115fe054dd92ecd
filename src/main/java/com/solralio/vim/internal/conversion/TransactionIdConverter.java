package com.solralio.vim.internal.conversion;

import com.solralio.vim.api.common.PaymentInstrumentData;
import com.solralio.vim.api.common.PaymentInstrumentType;
import com.solralio.vim.api.common.TransactionId;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.TransactionIdentificationType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.ErrorCondition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts the transaction ids, payment instrument data and error conditions of terminal
 * responses into their API forms. Absent input gives null.
 */
public final class TransactionIdConverter {

    private static final Logger logger = LoggerFactory.getLogger(TransactionIdConverter.class);

    private TransactionIdConverter() {
    }

    /**
     * Id and time stamp are taken over as they are.
     */
    public static TransactionId toTransactionId(TransactionIdentificationType transactionId) {
        if (transactionId == null) {
            return null;
        }
        return new TransactionId.Builder()
                .id(transactionId.TransactionID)
                .timestamp(transactionId.TimeStamp)
                .build();
    }

    /**
     * The instrument kind maps by name; the card's brand and masked number are taken over when
     * the card part is present.
     */
    public static PaymentInstrumentData toPaymentInstrumentData(
            com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment.PaymentInstrumentData data) {
        if (data == null) {
            return null;
        }
        PaymentInstrumentData.Builder builder = new PaymentInstrumentData.Builder()
                .paymentInstrumentType(data.PaymentInstrumentType == null ? null
                        : PaymentInstrumentType.valueOf(data.PaymentInstrumentType.name()));
        if (data.CardData != null) {
            builder.paymentBrand(data.CardData.PaymentBrand)
                    .maskedPan(data.CardData.MaskedPAN);
        }
        return builder.build();
    }

    /**
     * The failure results' error text: the name of the terminal's ErrorCondition. A failure
     * without an ErrorCondition gives null.
     */
    public static String toError(ErrorCondition errorCondition, MessageHeader header) {
        if (errorCondition == null) {
            logger.warn("TerminalId:{} EcrId:{} Failure response without ErrorCondition",
                    header == null ? null : header.POIID, header == null ? null : header.SaleID);
            return null;
        }
        return errorCondition.name();
    }
}
