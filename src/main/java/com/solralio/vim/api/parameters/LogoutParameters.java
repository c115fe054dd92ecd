/*
 * Holds the single ecrId of a logout in an immutable object. The nested Builder stores it, build()
 * rejects null, and the private constructor copies it.
 */
package com.solralio.vim.api.parameters;

/**
 * Parameters of a logout.
 */
public final class LogoutParameters {

    private final String ecrId;

    public String getEcrId() {
        return ecrId;
    }

    @Override
    public String toString() {
        return "LogoutParameters{" +
                "ecrId='" + ecrId + '\'' +
                '}';
    }

    /**
     * Reached only from build(), after the null check.
     */
    private LogoutParameters(Builder builder) {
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

        public final LogoutParameters build() {
            validateParameters();
            return new LogoutParameters(this);
        }

        /**
         * Only null is rejected. Calling ecrId(null) after a valid id resets it, so the next
         * build() throws.
         */
        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
        }
    }
}
