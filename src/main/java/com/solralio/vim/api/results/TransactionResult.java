/*
 * Record of a successful transaction with final fields, created only through the nested Builder.
 * The builder collects ECR, terminal and acquirer identifiers, amounts, the authentication method,
 * card data, receipts and tokens. build() insists only on ecrId, and then the private constructor
 * copies every field across, replacing null receipt and token lists with empty ones. Getters
 * return stored values directly, apart from the two lists, which come back as read-only views.
 * TransactionStatusResult embeds an instance of this class to report a queried transaction.
 */
package com.solralio.vim.api.results;

import com.solralio.vim.api.common.AuthenticationMethodType;
import com.solralio.vim.api.common.PaymentInstrumentData;
import com.solralio.vim.api.common.TransactionId;
import com.solralio.vim.api.common.TransactionType;
import com.solralio.vim.api.common.receipt.Receipt;
import com.solralio.vim.api.common.token.Token;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * Successful outcome of a purchase, refund or reversal.
 */
public final class TransactionResult {

    private final String serviceId;
    private final String terminalId;
    private final String ecrId;
    private final TransactionType transactionType;
    private final TransactionId ecrTransactionId;
    private final TransactionId terminalTransactionId;
    /**
     * A plain string rather than a TransactionId, and printed in quotes by toString, unlike the
     * TransactionId fields.
     */
    private final String terminalReconciliationId;
    private final TransactionId acquirerTransactionId;
    /**
     * Not tied to transactionType by the builder, so it may be null for a result of any type.
     */
    private final TransactionId originalAcquirerTransactionId;
    private final String approvalCode;
    /**
     * BigDecimal keeps the exact value and scale given to the builder, so 10.5 and 10.50 are
     * stored as given and print differently. None of the three amounts is checked, so each may be
     * null.
     */
    private final BigDecimal authorizedAmount;
    private final BigDecimal cashbackAmount;
    private final BigDecimal tipAmount;
    /**
     * Primitive flag that defaults to false in the builder, so it never reads as null.
     */
    private final boolean online;
    private final AuthenticationMethodType authenticationMethod;
    private final PaymentInstrumentData paymentInstrumentData;
    /**
     * Stored as the builder's list reference and never null once constructed.
     */
    private final List<Receipt> receipts;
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

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public TransactionId getEcrTransactionId() {
        return ecrTransactionId;
    }

    public TransactionId getTerminalTransactionId() {
        return terminalTransactionId;
    }

    public String getTerminalReconciliationId() {
        return terminalReconciliationId;
    }

    public TransactionId getAcquirerTransactionId() {
        return acquirerTransactionId;
    }

    public TransactionId getOriginalAcquirerTransactionId() {
        return originalAcquirerTransactionId;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    /**
     * Returned as stored; BigDecimal is immutable, so callers cannot change the amount held here.
     */
    public BigDecimal getAuthorizedAmount() {
        return authorizedAmount;
    }

    public BigDecimal getCashbackAmount() {
        return cashbackAmount;
    }

    public BigDecimal getTipAmount() {
        return tipAmount;
    }

    public boolean getOnline() {
        return online;
    }

    public AuthenticationMethodType getAuthenticationMethod() {
        return authenticationMethod;
    }

    public PaymentInstrumentData getPaymentInstrumentData() {
        return paymentInstrumentData;
    }

    /**
     * Returns a fresh unmodifiable view on each call. Adding or removing through it throws
     * UnsupportedOperationException, and an unset list yields an empty view.
     */
    public List<Receipt> getReceipts() {
        return Collections.unmodifiableList(receipts);
    }

    public List<Token> getTokens() {
        return Collections.unmodifiableList(tokens);
    }

    @Override
    public String toString() {
        // Amounts print through BigDecimal.toString, so an authorized amount of 12.30 appears as
        // authorizedAmount=12.30. String fields are quoted, and a null string prints as 'null'.
        return "TransactionResult{" +
                "serviceId='" + serviceId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", ecrId='" + ecrId + '\'' +
                ", transactionType=" + transactionType +
                ", ecrTransactionId=" + ecrTransactionId +
                ", terminalTransactionId=" + terminalTransactionId +
                ", terminalReconciliationId='" + terminalReconciliationId + '\'' +
                ", acquirerTransactionId=" + acquirerTransactionId +
                ", originalAcquirerTransactionId=" + originalAcquirerTransactionId +
                ", approvalCode='" + approvalCode + '\'' +
                ", authorizedAmount=" + authorizedAmount +
                ", cashbackAmount=" + cashbackAmount +
                ", tipAmount=" + tipAmount +
                ", online=" + online +
                ", authenticationMethod=" + authenticationMethod +
                ", paymentInstrumentData=" + paymentInstrumentData +
                ", receipts=" + receipts +
                ", tokens=" + tokens +
                '}';
    }

    /**
     * Called only by Builder.build() after the ecrId check, so every instance has a non-null
     * ecrId.
     */
    private TransactionResult(Builder builder) {
        this.serviceId = builder.serviceId;
        this.terminalId = builder.terminalId;
        this.ecrId = builder.ecrId;
        this.transactionType = builder.transactionType;
        this.ecrTransactionId = builder.ecrTransactionId;
        this.terminalTransactionId = builder.terminalTransactionId;
        this.terminalReconciliationId = builder.terminalReconciliationId;
        this.acquirerTransactionId = builder.acquirerTransactionId;
        this.originalAcquirerTransactionId = builder.originalAcquirerTransactionId;
        this.approvalCode = builder.approvalCode;
        this.authorizedAmount = builder.authorizedAmount;
        this.cashbackAmount = builder.cashbackAmount;
        this.tipAmount = builder.tipAmount;
        this.online = builder.online;
        this.authenticationMethod = builder.authenticationMethod;
        this.paymentInstrumentData = builder.paymentInstrumentData;
        // A null list is replaced by an empty one, so the getter never returns null.
        this.receipts = builder.receipts != null ? builder.receipts : Collections.<Receipt>emptyList();
        // A null list is replaced by an empty one, so the getter never returns null.
        this.tokens = builder.tokens != null ? builder.tokens : Collections.<Token>emptyList();
    }

    /**
     * Only ecrId is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        /**
         * Fields start null, except online, which starts false. Setters overwrite, so the last
         * value given wins.
         */
        private String serviceId;
        private String terminalId;
        private String ecrId;
        private TransactionType transactionType;
        private TransactionId ecrTransactionId;
        private TransactionId terminalTransactionId;
        private String terminalReconciliationId;
        private TransactionId acquirerTransactionId;
        private TransactionId originalAcquirerTransactionId;
        private String approvalCode;
        private BigDecimal authorizedAmount;
        private BigDecimal cashbackAmount;
        private BigDecimal tipAmount;
        /**
         * Explicit default: a result built without calling online() reports false.
         */
        private boolean online = false;
        private AuthenticationMethodType authenticationMethod;
        private PaymentInstrumentData paymentInstrumentData;
        private List<Receipt> receipts;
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

        public final Builder terminalReconciliationId(String terminalReconciliationId) {
            this.terminalReconciliationId = terminalReconciliationId;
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

        public final Builder approvalCode(String approvalCode) {
            this.approvalCode = approvalCode;
            return this;
        }

        /**
         * No range or sign check; a negative or null amount is stored as given.
         */
        public final Builder authorizedAmount(BigDecimal authorizedAmount) {
            this.authorizedAmount = authorizedAmount;
            return this;
        }

        /**
         * Like the other amounts, it is not compared with authorizedAmount or checked for sign.
         */
        public final Builder cashbackAmount(BigDecimal cashbackAmount) {
            this.cashbackAmount = cashbackAmount;
            return this;
        }

        public final Builder tipAmount(BigDecimal tipAmount) {
            this.tipAmount = tipAmount;
            return this;
        }

        public final Builder online(boolean online) {
            this.online = online;
            return this;
        }

        public final Builder authenticationMethod(AuthenticationMethodType authenticationMethod) {
            this.authenticationMethod = authenticationMethod;
            return this;
        }

        public final Builder paymentInstrumentData(PaymentInstrumentData paymentInstrumentData) {
            this.paymentInstrumentData = paymentInstrumentData;
            return this;
        }

        /**
         * Passing null is allowed and produces an empty list in the result.
         */
        public final Builder receipts(List<Receipt> receipts) {
            this.receipts = receipts;
            return this;
        }

        /**
         * Same as receipts: null becomes an empty list.
         */
        public final Builder tokens(List<Token> tokens) {
            this.tokens = tokens;
            return this;
        }

        /**
         * Checks first, so a missing ecrId throws IllegalArgumentException before construction.
         * The builder is left unchanged and can be corrected and built again. Each built result
         * shares this builder's list references.
         */
        public final TransactionResult build() {
            validateParameters();
            return new TransactionResult(this);
        }

        private void validateParameters() {
            // Only null fails; an empty ecrId passes.
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
        }
    }
}
