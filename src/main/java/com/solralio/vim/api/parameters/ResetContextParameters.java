package com.solralio.vim.api.parameters;

/**
 * Parameters of a reset context request, which asks the terminal to abort the transaction in progress.
 */
public final class ResetContextParameters {

    private final String ecrId;

    public String getEcrId() {
        return ecrId;
    }

    @Override
    public String toString() {
        return "ResetContextParameters{" +
                "ecrId='" + ecrId + '\'' +
                '}';
    }

    private ResetContextParameters(Builder builder) {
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

        public final ResetContextParameters build() {
            validateParameters();
            return new ResetContextParameters(this);
        }

        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
        }
    }
}
