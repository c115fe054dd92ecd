/*
 * Pairs an ECR id with a reconciliation type in an immutable object made only through the nested
 * Builder. build() validates both values, then the private constructor copies them. Later setter
 * calls on the builder leave a built object unchanged, and one builder can produce several
 * objects.
 */
package com.solralio.vim.api.parameters;

import com.solralio.vim.api.common.ReconciliationType;

/**
 * Parameters of a reconciliation.
 */
public final class ReconciliationParameters {

    private final String ecrId;
    private final ReconciliationType reconciliationType;

    public String getEcrId() {
        return ecrId;
    }

    public ReconciliationType getReconciliationType() {
        return reconciliationType;
    }

    @Override
    public String toString() {
        return "ReconciliationParameters{" +
                "ecrId='" + ecrId + '\'' +
                ", reconciliationType=" + reconciliationType +
                '}';
    }

    /**
     * Both fields are non-null here, because Builder.build() is the only caller and checks them
     * first.
     */
    private ReconciliationParameters(Builder builder) {
        this.ecrId = builder.ecrId;
        this.reconciliationType = builder.reconciliationType;
    }

    /**
     * ecrId and reconciliationType are required; build() throws IllegalArgumentException at the
     * first one missing.
     */
    public static final class Builder {

        private String ecrId;
        private ReconciliationType reconciliationType;

        public Builder() {
        }

        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final Builder reconciliationType(ReconciliationType reconciliationType) {
            this.reconciliationType = reconciliationType;
            return this;
        }

        public final ReconciliationParameters build() {
            validateParameters();
            return new ReconciliationParameters(this);
        }

        /**
         * ecrId is checked first, so a builder missing both values fails with the ecrId message,
         * not the type one.
         */
        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
            if (this.reconciliationType == null) {
                throw new IllegalArgumentException("Reconciliation type is required.");
            }
        }
    }
}
