/*
 * Record of a failed transaction with final fields, created only through the nested Builder.
 * Callers set whichever fields the terminal reply or local refusal supplies, and build() rejects a
 * missing error. The private constructor then moves every builder field into a final field,
 * swapping null receipt and token lists for empty ones. Getters hand out the scalar fields as
 * stored and wrap both lists in read-only views, so callers cannot alter the lists through this
 * object.
 */
package com.solralio.vim.api.results;

import com.solralio.vim.api.common.PaymentInstrumentData;
import com.solralio.vim.api.common.TransactionId;
import com.solralio.vim.api.common.TransactionType;
import com.solralio.vim.api.common.receipt.Receipt;
import com.solralio.vim.api.common.token.Token;

import java.util.Collections;
import java.util.List;

/**
 * Failed outcome of a purchase, refund or reversal, as the terminal reported it or as the SDK
 * refused it.
 */
public final class TransactionFailureResult {

    private final String error;
    /**
     * Free text beside error; it may be null, since build() does not check it.
     */
    private final String additionalReason;
    private final String serviceId;
    private final String terminalId;
    private final String ecrId;
    /**
     * Not validated; like every field other than error and the two lists, it may be null in a
     * built result.
     */
    private final TransactionType transactionType;
    private final TransactionId ecrTransactionId;
    private final TransactionId terminalTransactionId;
    private final TransactionId acquirerTransactionId;
    private final TransactionId originalAcquirerTransactionId;
    /**
     * Primitive, so it has no null state and reads false unless the builder's online(true) was
     * called.
     */
    private final boolean online;
    private final PaymentInstrumentData paymentInstrumentData;
    /**
     * Holds the reference given to the builder, not a copy, and is never null after construction.
     */
    private final List<Receipt> receipts;
    private final List<Token> tokens;

    /**
     * The terminal's ErrorCondition name, or for a request refused without being sent
     * "LoggedOut", "Busy" or "NotSupported", and "Timeout" for a timeout.
     */
    public String getError() {
        return error;
    }

    public String getAdditionalReason() {
        return additionalReason;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getEcrId() {
        return ecrId;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public TransactionId getEcrTransactionId() {
        return ecrTransactionId;
    }

    public TransactionId getTerminalTransactionId() {
        return terminalTransactionId;
    }

    public TransactionId getAcquirerTransactionId() {
        return acquirerTransactionId;
    }

    public TransactionId getOriginalAcquirerTransactionId() {
        return originalAcquirerTransactionId;
    }

    public boolean getOnline() {
        return online;
    }

    public PaymentInstrumentData getPaymentInstrumentData() {
        return paymentInstrumentData;
    }

    /**
     * Each call wraps the stored list in a new read-only view. Edits through the view throw
     * UnsupportedOperationException, while changes made through the list originally given to the
     * builder still show in it.
     */
    public List<Receipt> getReceipts() {
        return Collections.unmodifiableList(receipts);
    }

    public List<Token> getTokens() {
        return Collections.unmodifiableList(tokens);
    }

    @Override
    public String toString() {
        // Lists print with their own toString, so an unset receipts list shows as receipts=[]. A
        // null identifier or enum field prints as null without quotes.
        return "TransactionFailureResult{" +
                "error='" + error + '\'' +
                ", additionalReason='" + additionalReason + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", ecrId='" + ecrId + '\'' +
                ", transactionType=" + transactionType +
                ", ecrTransactionId=" + ecrTransactionId +
                ", terminalTransactionId=" + terminalTransactionId +
                ", acquirerTransactionId=" + acquirerTransactionId +
                ", originalAcquirerTransactionId=" + originalAcquirerTransactionId +
                ", online=" + online +
                ", paymentInstrumentData=" + paymentInstrumentData +
                ", receipts=" + receipts +
                ", tokens=" + tokens +
                '}';
    }

    /**
     * Only Builder.build() calls this, after validation, so error is never null in a built
     * instance.
     */
    private TransactionFailureResult(Builder builder) {
        this.error = builder.error;
        this.additionalReason = builder.additionalReason;
        this.serviceId = builder.serviceId;
        this.terminalId = builder.terminalId;
        this.ecrId = builder.ecrId;
        this.transactionType = builder.transactionType;
        this.ecrTransactionId = builder.ecrTransactionId;
        this.terminalTransactionId = builder.terminalTransactionId;
        this.acquirerTransactionId = builder.acquirerTransactionId;
        this.originalAcquirerTransactionId = builder.originalAcquirerTransactionId;
        this.online = builder.online;
        this.paymentInstrumentData = builder.paymentInstrumentData;
        // A null list is replaced by an empty one, so the getter never returns null.
        this.receipts = builder.receipts != null ? builder.receipts : Collections.<Receipt>emptyList();
        // A null list is replaced by an empty one, so the getter never returns null.
        this.tokens = builder.tokens != null ? builder.tokens : Collections.<Token>emptyList();
    }

    /**
     * Only error is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        /**
         * Mutable staging for the result. One builder can call build() several times, and each
         * result then shares the same receipts and tokens list references.
         */
        private String error;
        private String additionalReason;
        private String serviceId;
        private String terminalId;
        private String ecrId;
        private TransactionType transactionType;
        private TransactionId ecrTransactionId;
        private TransactionId terminalTransactionId;
        private TransactionId acquirerTransactionId;
        private TransactionId originalAcquirerTransactionId;
        /**
         * Explicitly false, so a builder that never calls online() yields false.
         */
        private boolean online = false;
        private PaymentInstrumentData paymentInstrumentData;
        private List<Receipt> receipts;
        private List<Token> tokens;

        public Builder() {
        }

        public final Builder error(String error) {
            this.error = error;
            return this;
        }

        public final Builder additionalReason(String additionalReason) {
            this.additionalReason = additionalReason;
            return this;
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

        public final Builder transactionType(TransactionType transactionType) {
            this.transactionType = transactionType;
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

        public final Builder acquirerTransactionId(TransactionId acquirerTransactionId) {
            this.acquirerTransactionId = acquirerTransactionId;
            return this;
        }

        public final Builder originalAcquirerTransactionId(TransactionId originalAcquirerTransactionId) {
            this.originalAcquirerTransactionId = originalAcquirerTransactionId;
            return this;
        }

        public final Builder online(boolean online) {
            this.online = online;
            return this;
        }

        public final Builder paymentInstrumentData(PaymentInstrumentData paymentInstrumentData) {
            this.paymentInstrumentData = paymentInstrumentData;
            return this;
        }

        /**
         * Null is allowed here and becomes an empty list in the built result.
         */
        public final Builder receipts(List<Receipt> receipts) {
            this.receipts = receipts;
            return this;
        }

        /**
         * Same null handling as receipts: null here becomes an empty list.
         */
        public final Builder tokens(List<Token> tokens) {
            this.tokens = tokens;
            return this;
        }

        /**
         * Validation runs first, so a missing error throws before any instance exists. The builder
         * keeps its state either way, so the caller may set error and call build() again.
         */
        public final TransactionFailureResult build() {
            validateParameters();
            return new TransactionFailureResult(this);
        }

        private void validateParameters() {
            // Only null counts as missing; an empty error string is accepted.
            if (this.error == null) {
                throw new IllegalArgumentException("Error is required.");
            }
        }
    }
}
