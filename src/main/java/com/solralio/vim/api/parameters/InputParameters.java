/*
 * Packs the ECR id, the kind of input and a timeout into an immutable object built through the
 * nested Builder. build() runs validateParameters() before the private constructor copies the
 * three fields, so a built object has a non-null ecrId and inputType.
 */
package com.solralio.vim.api.parameters;

/**
 * Parameters of an input request the ECR sends to the terminal.
 */
public final class InputParameters {

    private final String ecrId;
    private final InputType inputType;
    private final int timeoutInSeconds;

    public String getEcrId() {
        return ecrId;
    }

    public InputType getInputType() {
        return inputType;
    }

    /**
     * 0 or less sets no time limit on the terminal.
     */
    public int getTimeoutInSeconds() {
        return timeoutInSeconds;
    }

    @Override
    public String toString() {
        return "InputParameters{" +
                "ecrId='" + ecrId + '\'' +
                ", inputType=" + inputType +
                ", timeoutInSeconds=" + timeoutInSeconds +
                '}';
    }

    private InputParameters(Builder builder) {
        this.ecrId = builder.ecrId;
        this.inputType = builder.inputType;
        this.timeoutInSeconds = builder.timeoutInSeconds;
    }

    /**
     * ecrId and inputType are required; build() throws IllegalArgumentException at the first one
     * missing.
     */
    public static final class Builder {

        private String ecrId;
        private InputType inputType;
        /**
         * Stays 0 when timeoutInSeconds() is never called, and the getter treats 0 as no time
         * limit.
         */
        private int timeoutInSeconds = 0;

        public Builder() {
        }

        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final Builder inputType(InputType inputType) {
            this.inputType = inputType;
            return this;
        }

        /**
         * Any int is stored as given with no range check, so -5 is kept and, like 0, means no
         * limit.
         */
        public final Builder timeoutInSeconds(int timeoutInSeconds) {
            this.timeoutInSeconds = timeoutInSeconds;
            return this;
        }

        public final InputParameters build() {
            validateParameters();
            return new InputParameters(this);
        }

        /**
         * ecrId is checked before inputType, so a builder missing both fails with the ecrId
         * message.
         */
        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
            if (this.inputType == null) {
                throw new IllegalArgumentException("Input type is required.");
            }
        }
    }
}
