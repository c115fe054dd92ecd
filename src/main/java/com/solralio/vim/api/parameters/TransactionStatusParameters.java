/*
 * Collects the three values of a transaction status query into an immutable object that only the
 * nested Builder can create. Callers set values on the builder in any order and then call build(),
 * which checks all three for null. It then hands the builder to the private constructor, which
 * copies each field once, and the class has no setters, so a built instance never changes. A
 * builder may be reused, and later setter calls affect only later builds.
 */
package com.solralio.vim.api.parameters;

import com.solralio.vim.api.common.TransactionStatusType;

/**
 * Parameters of a transaction status query about an earlier payment or reversal, named by
 * the service id it was sent with.
 */
public final class TransactionStatusParameters {

    private final String ecrId;
    private final String referenceServiceId;
    private final TransactionStatusType transactionStatusType;

    public String getEcrId() {
        return ecrId;
    }

    public String getReferenceServiceId() {
        return referenceServiceId;
    }

    public TransactionStatusType getTransactionStatusType() {
        return transactionStatusType;
    }

    @Override
    public String toString() {
        // String fields are printed inside single quotes, while the enum is printed by its own
        // toString without quotes.
        return "TransactionStatusParameters{" +
                "ecrId='" + ecrId + '\'' +
                ", referenceServiceId='" + referenceServiceId + '\'' +
                ", transactionStatusType=" + transactionStatusType +
                '}';
    }

    /**
     * Reads the builder's fields directly. It is reached only through build(), so all three are
     * known to be non-null here.
     */
    private TransactionStatusParameters(Builder builder) {
        this.ecrId = builder.ecrId;
        this.referenceServiceId = builder.referenceServiceId;
        this.transactionStatusType = builder.transactionStatusType;
    }

    /**
     * ecrId, referenceServiceId and transactionStatusType are required; build() throws
     * IllegalArgumentException at the first one missing.
     */
    public static final class Builder {

        private String ecrId;
        private String referenceServiceId;
        private TransactionStatusType transactionStatusType;

        public Builder() {
        }

        /**
         * Setters overwrite any earlier value and return this for chaining. Null is accepted here
         * and only refused by build().
         */
        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final Builder referenceServiceId(String referenceServiceId) {
            this.referenceServiceId = referenceServiceId;
            return this;
        }

        public final Builder transactionStatusType(TransactionStatusType transactionStatusType) {
            this.transactionStatusType = transactionStatusType;
            return this;
        }

        public final TransactionStatusParameters build() {
            validateParameters();
            return new TransactionStatusParameters(this);
        }

        private void validateParameters() {
            // The checks run in this order, so with both ecrId and referenceServiceId missing the
            // message names only EcrId. Empty strings pass because only null is tested.
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
            if (this.referenceServiceId == null) {
                throw new IllegalArgumentException("Reference service id is required.");
            }
            if (this.transactionStatusType == null) {
                throw new IllegalArgumentException("Transaction status type is required.");
            }
        }
    }
}
