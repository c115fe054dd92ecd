/*
 * Holds a successful account operation selection as an immutable value created only through the
 * nested Builder. The builder's setters collect five strings, and build() insists on ecrId before
 * passing the builder to the private constructor, which copies each field once. The class has no
 * setters, so the result never changes after construction.
 */
package com.solralio.vim.api.results;

/**
 * Successful outcome of an account operation selection: the operation chosen on the account.
 */
public final class AccountOperationSelectionResult {

    private final String serviceId;
    private final String terminalId;
    private final String ecrId;
    private final String accountId;
    private final String operationId;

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
     * The builder does not check this field, so a built result can carry a null accountId or
     * operationId.
     */
    public String getAccountId() {
        return accountId;
    }

    public String getOperationId() {
        return operationId;
    }

    @Override
    public String toString() {
        // Each field is quoted, so an unset operationId prints as operationId='null'.
        return "AccountOperationSelectionResult{" +
                "serviceId='" + serviceId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", ecrId='" + ecrId + '\'' +
                ", accountId='" + accountId + '\'' +
                ", operationId='" + operationId + '\'' +
                '}';
    }

    private AccountOperationSelectionResult(Builder builder) {
        this.serviceId = builder.serviceId;
        this.terminalId = builder.terminalId;
        this.ecrId = builder.ecrId;
        this.accountId = builder.accountId;
        this.operationId = builder.operationId;
    }

    /**
     * Only ecrId is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private String serviceId;
        private String terminalId;
        private String ecrId;
        private String accountId;
        private String operationId;

        public Builder() {
        }

        /**
         * Setters overwrite earlier values and return the same builder, so calls can be chained in
         * any order before build().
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

        public final Builder operationId(String operationId) {
            this.operationId = operationId;
            return this;
        }

        /**
         * Validation comes first, so a builder without ecrId throws instead of producing a result.
         */
        public final AccountOperationSelectionResult build() {
            validateParameters();
            return new AccountOperationSelectionResult(this);
        }

        private void validateParameters() {
            // Only null is tested; an empty ecrId string is accepted.
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
        }
    }
}
