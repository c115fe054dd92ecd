/*
 * Holds a successful account selection as an immutable value that the nested Builder creates.
 * Setters collect four strings, build() requires ecrId, and the private constructor copies each
 * field once, with no way to change it afterwards.
 */
package com.solralio.vim.api.results;

/**
 * Successful outcome of an account selection: the account chosen.
 */
public final class AccountSelectionResult {

    private final String serviceId;
    private final String terminalId;
    private final String ecrId;
    private final String accountId;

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
     * The builder does not enforce this field, so it may be null even in a successful result.
     */
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String toString() {
        // Fields are quoted, so an unset accountId appears as accountId='null'.
        return "AccountSelectionResult{" +
                "serviceId='" + serviceId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", ecrId='" + ecrId + '\'' +
                ", accountId='" + accountId + '\'' +
                '}';
    }

    private AccountSelectionResult(Builder builder) {
        this.serviceId = builder.serviceId;
        this.terminalId = builder.terminalId;
        this.ecrId = builder.ecrId;
        this.accountId = builder.accountId;
    }

    /**
     * Only ecrId is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private String serviceId;
        private String terminalId;
        private String ecrId;
        private String accountId;

        public Builder() {
        }

        /**
         * Setters overwrite and return this. A builder can be reused, and later calls affect only
         * later builds.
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

        public final Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * Throws before constructing anything when ecrId is missing.
         */
        public final AccountSelectionResult build() {
            validateParameters();
            return new AccountSelectionResult(this);
        }

        private void validateParameters() {
            // Only null fails; an empty ecrId passes.
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
        }
    }
}
