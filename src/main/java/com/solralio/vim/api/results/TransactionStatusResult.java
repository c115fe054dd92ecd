/*
 * Success record for a status query with final fields, made through the nested Builder. build()
 * requires a non-null ecrId, and the private constructor copies the identifiers and the wrapped
 * TransactionResult into final fields. The embedded result is not checked, so it may be null, and
 * it carries its own ecrId and other identifiers separate from the ones here.
 */
package com.solralio.vim.api.results;

/**
 * Successful outcome of a transaction status query: the result of the transaction asked about.
 */
public final class TransactionStatusResult {

    private final String serviceId;
    private final String terminalId;
    private final String ecrId;
    /**
     * Held by reference and not copied; getTransactionResult returns this same instance.
     */
    private final TransactionResult transactionResult;

    public String getServiceId() {
        return serviceId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getEcrId() {
        return ecrId;
    }

    public TransactionResult getTransactionResult() {
        return transactionResult;
    }

    @Override
    public String toString() {
        // The nested result prints through its own toString, so the output embeds a full
        // TransactionResult{...} block, or null when none was set.
        return "TransactionStatusResult{" +
                "serviceId='" + serviceId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", ecrId='" + ecrId + '\'' +
                ", transactionResult=" + transactionResult +
                '}';
    }

    private TransactionStatusResult(Builder builder) {
        this.serviceId = builder.serviceId;
        this.terminalId = builder.terminalId;
        this.ecrId = builder.ecrId;
        this.transactionResult = builder.transactionResult;
    }

    /**
     * Only ecrId is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private String serviceId;
        private String terminalId;
        private String ecrId;
        private TransactionResult transactionResult;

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

        public final Builder transactionResult(TransactionResult transactionResult) {
            this.transactionResult = transactionResult;
            return this;
        }

        public final TransactionStatusResult build() {
            validateParameters();
            return new TransactionStatusResult(this);
        }

        private void validateParameters() {
            // Only null is refused; an empty ecrId passes.
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
        }
    }
}
