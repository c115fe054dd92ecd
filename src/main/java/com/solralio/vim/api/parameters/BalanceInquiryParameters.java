/*
 * Carries the single ecrId of a balance inquiry. The nested Builder takes it, build() rejects a
 * null value, and the private constructor copies it into the immutable object.
 */
package com.solralio.vim.api.parameters;

/**
 * Parameters of a balance inquiry.
 */
public final class BalanceInquiryParameters {

    private final String ecrId;

    public String getEcrId() {
        return ecrId;
    }

    @Override
    public String toString() {
        return "BalanceInquiryParameters{" +
                "ecrId='" + ecrId + '\'' +
                '}';
    }

    /**
     * Only Builder.build() calls this, after the null check, so ecrId is never null in a built
     * object.
     */
    private BalanceInquiryParameters(Builder builder) {
        this.ecrId = builder.ecrId;
    }

    /**
     * Only ecrId is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private String ecrId;

        public Builder() {
        }

        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final BalanceInquiryParameters build() {
            validateParameters();
            return new BalanceInquiryParameters(this);
        }

        /**
         * Calling ecrId(null) after a valid value resets it, and the next build() throws.
         */
        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
        }
    }
}
