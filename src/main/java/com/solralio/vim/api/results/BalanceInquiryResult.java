/*
 * Holds a successful balance inquiry as an immutable value made only through the nested Builder:
 * the balance amount, its currency and three identifiers. build() requires ecrId, and the private
 * constructor copies each field once.
 */
package com.solralio.vim.api.results;

import com.solralio.vim.api.common.CurrencyType;

import java.math.BigDecimal;

/**
 * Successful outcome of a balance inquiry.
 */
public final class BalanceInquiryResult {

    private final String serviceId;
    private final String terminalId;
    private final String ecrId;
    /**
     * The builder does not check balance or currency, so both may be null in a built result.
     */
    private final BigDecimal balance;
    private final CurrencyType currency;

    public String getServiceId() {
        return serviceId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getEcrId() {
        return ecrId;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public CurrencyType getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        // Strings are quoted but balance and currency are not. Balance prints through
        // BigDecimal.toString, which keeps the scale, so 12.50 prints as 12.50 rather than 12.5.
        return "BalanceInquiryResult{" +
                "serviceId='" + serviceId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", ecrId='" + ecrId + '\'' +
                ", balance=" + balance +
                ", currency=" + currency +
                '}';
    }

    private BalanceInquiryResult(Builder builder) {
        this.serviceId = builder.serviceId;
        this.terminalId = builder.terminalId;
        this.ecrId = builder.ecrId;
        this.balance = builder.balance;
        this.currency = builder.currency;
    }

    /**
     * Only ecrId is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private String serviceId;
        private String terminalId;
        private String ecrId;
        private BigDecimal balance;
        private CurrencyType currency;

        public Builder() {
        }

        /**
         * Setters overwrite earlier values and return this, so they can be chained in any order.
         */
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

        /**
         * The BigDecimal is stored as given, with no rounding or scale change.
         */
        public final Builder balance(BigDecimal balance) {
            this.balance = balance;
            return this;
        }

        public final Builder currency(CurrencyType currency) {
            this.currency = currency;
            return this;
        }

        /**
         * Throws before constructing when ecrId is missing.
         */
        public final BalanceInquiryResult build() {
            validateParameters();
            return new BalanceInquiryResult(this);
        }

        private void validateParameters() {
            // Only null fails; balance, currency and the other ids are never checked.
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
        }
    }
}
