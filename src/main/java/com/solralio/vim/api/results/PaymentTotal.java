/*
 * Groups one reconciliation line's instrument type, transaction type, count and amount in final
 * fields, filled once by the nested Builder through the private constructor. Since build() checks
 * nothing, any field may be null.
 */
package com.solralio.vim.api.results;

import java.math.BigDecimal;

/**
 * Count and amount of one kind of transactions with one payment instrument type in a
 * reconciliation. The types are the terminal's names for them.
 */
public final class PaymentTotal {

    private final String paymentInstrumentType;
    private final String transactionType;
    /**
     * Boxed, so it may be null; unboxing a null count into an int throws NullPointerException.
     */
    private final Integer transactionCount;
    /**
     * May be null; a BigDecimal keeps its scale, so 12.50 stays 12.50 rather than 12.5.
     */
    private final BigDecimal transactionAmount;

    public String getPaymentInstrumentType() {
        return paymentInstrumentType;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public Integer getTransactionCount() {
        return transactionCount;
    }

    public BigDecimal getTransactionAmount() {
        return transactionAmount;
    }

    /**
     * Type names are quoted while count and amount are printed bare, e.g. transactionCount=3,
     * transactionAmount=12.50, and a null shows as null.
     */
    @Override
    public String toString() {
        return "PaymentTotal{" +
                "paymentInstrumentType='" + paymentInstrumentType + '\'' +
                ", transactionType='" + transactionType + '\'' +
                ", transactionCount=" + transactionCount +
                ", transactionAmount=" + transactionAmount +
                '}';
    }

    /**
     * Private, so instances come only from build().
     */
    private PaymentTotal(Builder builder) {
        this.paymentInstrumentType = builder.paymentInstrumentType;
        this.transactionType = builder.transactionType;
        this.transactionCount = builder.transactionCount;
        this.transactionAmount = builder.transactionAmount;
    }

    /**
     * Every value is optional.
     */
    public static final class Builder {

        private String paymentInstrumentType;
        private String transactionType;
        private Integer transactionCount;
        private BigDecimal transactionAmount;

        public Builder() {
        }

        public final Builder paymentInstrumentType(String paymentInstrumentType) {
            this.paymentInstrumentType = paymentInstrumentType;
            return this;
        }

        public final Builder transactionType(String transactionType) {
            this.transactionType = transactionType;
            return this;
        }

        /**
         * Accepts null and overwrites any earlier count; there is no range check, so negative
         * values pass.
         */
        public final Builder transactionCount(Integer transactionCount) {
            this.transactionCount = transactionCount;
            return this;
        }

        public final Builder transactionAmount(BigDecimal transactionAmount) {
            this.transactionAmount = transactionAmount;
            return this;
        }

        /**
         * No validation: an untouched builder yields a total whose four values are all null.
         */
        public final PaymentTotal build() {
            return new PaymentTotal(this);
        }
    }
}
