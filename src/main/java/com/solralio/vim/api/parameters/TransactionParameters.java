package com.solralio.vim.api.parameters;

import com.solralio.vim.api.common.CurrencyType;
import com.solralio.vim.api.common.TransactionId;
import com.solralio.vim.api.common.TransactionType;
import com.solralio.vim.api.common.token.TokenRequest;
import com.solralio.vim.internal.id.IdGenerator;
import com.solralio.vim.internal.id.IdType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parameters of a purchase, a refund or a reversal. Each kind has its own builder
 * ({@link PurchaseBuilder}, {@link RefundBuilder}, {@link ReversalBuilder}), which sets the
 * transaction type.
 * <p>
 * The service id is the one the request is sent with. A caller that wants to ask about this
 * transaction later with {@link TransactionStatusParameters} passes it as the reference service id.
 * </p>
 */
public final class TransactionParameters {

    private final TransactionType transactionType;
    private final String serviceId;
    private final String ecrId;
    private final TransactionId ecrTransactionId;
    private final String terminalId;
    private final TransactionId terminalTransactionId;
    private final BigDecimal amount;
    private final BigDecimal cashbackAmount;
    private final CurrencyType currency;
    private final List<TokenRequest> tokenRequests;
    private final String ecrToGatewayData;
    private final boolean forceOffline;

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getEcrId() {
        return ecrId;
    }

    public TransactionId getEcrTransactionId() {
        return ecrTransactionId;
    }

    /**
     * For a reversal, the terminal that made the transaction to reverse.
     */
    public String getTerminalId() {
        return terminalId;
    }

    /**
     * For a reversal, the terminal's id of the transaction to reverse.
     */
    public TransactionId getTerminalTransactionId() {
        return terminalTransactionId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getCashbackAmount() {
        return cashbackAmount;
    }

    public CurrencyType getCurrency() {
        return currency;
    }

    /**
     * Never null; an empty list means no tokens are requested.
     */
    public List<TokenRequest> getTokenRequests() {
        return Collections.unmodifiableList(tokenRequests);
    }

    public String getEcrToGatewayData() {
        return ecrToGatewayData;
    }

    public boolean isForceOffline() {
        return forceOffline;
    }

    @Override
    public String toString() {
        return "TransactionParameters{" +
                "transactionType=" + transactionType +
                ", serviceId='" + serviceId + '\'' +
                ", ecrId='" + ecrId + '\'' +
                ", ecrTransactionId=" + ecrTransactionId +
                ", terminalId='" + terminalId + '\'' +
                ", terminalTransactionId=" + terminalTransactionId +
                ", amount=" + amount +
                ", cashbackAmount=" + cashbackAmount +
                ", currency=" + currency +
                ", tokenRequests=" + tokenRequests +
                ", ecrToGatewayData='" + ecrToGatewayData + '\'' +
                ", forceOffline=" + forceOffline +
                '}';
    }

    private TransactionParameters(TransactionType transactionType, PaymentBuilder<?> builder) {
        this.transactionType = transactionType;
        this.serviceId = serviceIdOrNew(builder.serviceId);
        this.ecrId = builder.ecrId;
        this.ecrTransactionId = builder.ecrTransactionId;
        this.terminalId = null;
        this.terminalTransactionId = null;
        this.amount = builder.amount;
        this.cashbackAmount = builder.cashbackAmount;
        this.currency = builder.currency;
        // A copy, so adding to the builder later leaves this object unchanged.
        this.tokenRequests = new ArrayList<>(builder.tokenRequests);
        this.ecrToGatewayData = builder.ecrToGatewayData;
        this.forceOffline = builder.forceOffline;
    }

    private TransactionParameters(ReversalBuilder builder) {
        this.transactionType = TransactionType.Reversal;
        this.serviceId = serviceIdOrNew(builder.serviceId);
        this.ecrId = builder.ecrId;
        this.ecrTransactionId = null;
        this.terminalId = builder.terminalId;
        this.terminalTransactionId = builder.terminalTransactionId;
        this.amount = builder.amount;
        this.cashbackAmount = null;
        this.currency = null;
        this.tokenRequests = Collections.emptyList();
        this.ecrToGatewayData = null;
        this.forceOffline = false;
    }

    /**
     * A new service id is drawn for each object built when the caller gives none.
     */
    private static String serviceIdOrNew(String serviceId) {
        return serviceId != null ? serviceId : IdGenerator.generateId(IdType.MESSAGE);
    }

    /**
     * What a purchase and a refund share. ecrId, amount and currency are required.
     */
    abstract static class PaymentBuilder<B extends PaymentBuilder<B>> {

        private String serviceId;
        private String ecrId;
        private TransactionId ecrTransactionId;
        private BigDecimal amount;
        private BigDecimal cashbackAmount;
        private CurrencyType currency;
        private List<TokenRequest> tokenRequests = new ArrayList<>();
        private String ecrToGatewayData;
        private boolean forceOffline = false;

        abstract B self();

        public final B serviceId(String serviceId) {
            this.serviceId = serviceId;
            return self();
        }

        public final B ecrId(String ecrId) {
            this.ecrId = ecrId;
            return self();
        }

        public final B ecrTransactionId(TransactionId ecrTransactionId) {
            this.ecrTransactionId = ecrTransactionId;
            return self();
        }

        public final B amount(BigDecimal amount) {
            this.amount = amount;
            return self();
        }

        public final B cashbackAmount(BigDecimal cashbackAmount) {
            this.cashbackAmount = cashbackAmount;
            return self();
        }

        public final B currency(CurrencyType currency) {
            this.currency = currency;
            return self();
        }

        /**
         * Token requests are sent only together with an ecrTransactionId.
         */
        public final B addTokenRequest(TokenRequest tokenRequest) {
            this.tokenRequests.add(tokenRequest);
            return self();
        }

        public final B ecrToGatewayData(String ecrToGatewayData) {
            this.ecrToGatewayData = ecrToGatewayData;
            return self();
        }

        public final B forceOffline(boolean forceOffline) {
            this.forceOffline = forceOffline;
            return self();
        }

        final TransactionParameters build(TransactionType transactionType) {
            validateParameters();
            return new TransactionParameters(transactionType, this);
        }

        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
            if (this.amount == null) {
                throw new IllegalArgumentException("Amount is required.");
            }
            if (this.currency == null) {
                throw new IllegalArgumentException("Currency is required.");
            }
        }
    }

    /**
     * Builds a purchase, with an optional cashback amount. ecrId, amount and currency are
     * required.
     */
    public static final class PurchaseBuilder extends PaymentBuilder<PurchaseBuilder> {

        public PurchaseBuilder() {
        }

        @Override
        PurchaseBuilder self() {
            return this;
        }

        public final TransactionParameters build() {
            return build(TransactionType.Purchase);
        }
    }

    /**
     * Builds a refund of the given amount. ecrId, amount and currency are required.
     */
    public static final class RefundBuilder extends PaymentBuilder<RefundBuilder> {

        public RefundBuilder() {
        }

        @Override
        RefundBuilder self() {
            return this;
        }

        public final TransactionParameters build() {
            return build(TransactionType.Refund);
        }
    }

    /**
     * Builds a reversal of an earlier transaction, named by its terminal transaction id. ecrId and
     * terminalTransactionId are required.
     */
    public static final class ReversalBuilder {

        private String serviceId;
        private String ecrId;
        private String terminalId;
        private TransactionId terminalTransactionId;
        private BigDecimal amount;

        public ReversalBuilder() {
        }

        public final ReversalBuilder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public final ReversalBuilder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final ReversalBuilder terminalId(String terminalId) {
            this.terminalId = terminalId;
            return this;
        }

        public final ReversalBuilder terminalTransactionId(TransactionId terminalTransactionId) {
            this.terminalTransactionId = terminalTransactionId;
            return this;
        }

        public final ReversalBuilder amount(BigDecimal amount) {
            this.amount = amount;
            return this;
        }

        public final TransactionParameters build() {
            validateParameters();
            return new TransactionParameters(this);
        }

        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
            if (this.terminalTransactionId == null) {
                throw new IllegalArgumentException("Terminal transaction id is required.");
            }
        }
    }
}
