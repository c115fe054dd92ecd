/*
 * Holds a successful card info request as an immutable value created only by the nested Builder.
 * It carries three identifiers, two transaction ids, the payment instrument data and a list of
 * tokens. build() requires ecrId and passes the builder to the private constructor, which copies
 * the references and swaps a null token list for an empty one. getTokens then exposes the list
 * through a read-only view, so callers cannot add or remove tokens through the result.
 */
package com.solralio.vim.api.results;

import com.solralio.vim.api.common.PaymentInstrumentData;
import com.solralio.vim.api.common.TransactionId;
import com.solralio.vim.api.common.token.Token;

import java.util.Collections;
import java.util.List;

/**
 * Successful outcome of a card info request: the card the terminal read.
 */
public final class CardInfoResult {

    private final String serviceId;
    private final String terminalId;
    private final String ecrId;
    private final TransactionId ecrTransactionId;
    private final TransactionId terminalTransactionId;
    private final PaymentInstrumentData paymentInstrumentData;
    private final List<Token> tokens;

    public String getServiceId() {
        return serviceId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getEcrId() {
        return ecrId;
    }

    /**
     * Not checked by the builder, so either transaction id and the payment instrument data may be
     * null.
     */
    public TransactionId getEcrTransactionId() {
        return ecrTransactionId;
    }

    public TransactionId getTerminalTransactionId() {
        return terminalTransactionId;
    }

    public PaymentInstrumentData getPaymentInstrumentData() {
        return paymentInstrumentData;
    }

    /**
     * Wraps the stored list in a new view on each call, and add, remove or set on that view throws
     * UnsupportedOperationException. The view reads through to the list handed to tokens(), so
     * changes made to that list elsewhere appear here.
     */
    public List<Token> getTokens() {
        return Collections.unmodifiableList(tokens);
    }

    @Override
    public String toString() {
        // Only the three Strings are quoted. tokens prints through the list's toString, so an
        // unset list shows as tokens=[].
        return "CardInfoResult{" +
                "serviceId='" + serviceId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", ecrId='" + ecrId + '\'' +
                ", ecrTransactionId=" + ecrTransactionId +
                ", terminalTransactionId=" + terminalTransactionId +
                ", paymentInstrumentData=" + paymentInstrumentData +
                ", tokens=" + tokens +
                '}';
    }

    private CardInfoResult(Builder builder) {
        this.serviceId = builder.serviceId;
        this.terminalId = builder.terminalId;
        this.ecrId = builder.ecrId;
        this.ecrTransactionId = builder.ecrTransactionId;
        this.terminalTransactionId = builder.terminalTransactionId;
        this.paymentInstrumentData = builder.paymentInstrumentData;
        // A null list is replaced by an empty one, so the getter never returns null.
        this.tokens = builder.tokens != null ? builder.tokens : Collections.<Token>emptyList();
    }

    /**
     * Only ecrId is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private String serviceId;
        private String terminalId;
        private String ecrId;
        private TransactionId ecrTransactionId;
        private TransactionId terminalTransactionId;
        private PaymentInstrumentData paymentInstrumentData;
        private List<Token> tokens;

        public Builder() {
        }

        public final Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public final Builder terminalId(String terminalId) {
            this.terminalId = terminalId;
            return this;
        }

        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final Builder ecrTransactionId(TransactionId ecrTransactionId) {
            this.ecrTransactionId = ecrTransactionId;
            return this;
        }

        public final Builder terminalTransactionId(TransactionId terminalTransactionId) {
            this.terminalTransactionId = terminalTransactionId;
            return this;
        }

        public final Builder paymentInstrumentData(PaymentInstrumentData paymentInstrumentData) {
            this.paymentInstrumentData = paymentInstrumentData;
            return this;
        }

        /**
         * Stores the reference itself rather than a copy; null is allowed here.
         */
        public final Builder tokens(List<Token> tokens) {
            this.tokens = tokens;
            return this;
        }

        /**
         * Validation runs first, so a missing ecrId throws before the token list is handled.
         */
        public final CardInfoResult build() {
            validateParameters();
            return new CardInfoResult(this);
        }

        private void validateParameters() {
            // Only ecrId is tested. An empty string passes, and every other field may be null.
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
        }
    }
}
