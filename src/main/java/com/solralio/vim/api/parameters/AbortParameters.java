package com.solralio.vim.api.parameters;

/**
 * Parameters of an abort of the dialog in progress for an ECR.
 */
public final class AbortParameters {

    private final String ecrId;

    public String getEcrId() {
        return ecrId;
    }

    @Override
    public String toString() {
        return "AbortParameters{" +
                "ecrId='" + ecrId + '\'' +
                '}';
    }

    private AbortParameters(Builder builder) {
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

        public final AbortParameters build() {
            validateParameters();
            return new AbortParameters(this);
        }

        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
        }
    }
}
