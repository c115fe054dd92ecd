/*
 * Carries a failed admin request as an immutable value produced only by the nested Builder. The
 * builder collects five strings, build() stops at a null error, and the private constructor then
 * copies every value once. The remaining four fields carry no requirement and may be null.
 */
package com.solralio.vim.api.results;

/**
 * Failed outcome of an admin request, as the terminal reported it or as the SDK refused it.
 */
public final class AdminFailureResult {

    private final String error;
    private final String additionalReason;
    private final String serviceId;
    private final String terminalId;
    private final String ecrId;

    /**
     * The terminal's ErrorCondition name, or for a request refused without being sent
     * "LoggedOut", "Busy" or "NotSupported", and "Timeout" for a timeout.
     */
    public String getError() {
        return error;
    }

    /**
     * Null unless the builder was given a reason.
     */
    public String getAdditionalReason() {
        return additionalReason;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getEcrId() {
        return ecrId;
    }

    @Override
    public String toString() {
        // Strings are printed inside single quotes. A result built with only an error reads like
        // error='Busy', additionalReason='null', and the three ids also show as 'null'.
        return "AdminFailureResult{" +
                "error='" + error + '\'' +
                ", additionalReason='" + additionalReason + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", ecrId='" + ecrId + '\'' +
                '}';
    }

    /**
     * Called only by build() after validation, so error is always set here.
     */
    private AdminFailureResult(Builder builder) {
        this.error = builder.error;
        this.additionalReason = builder.additionalReason;
        this.serviceId = builder.serviceId;
        this.terminalId = builder.terminalId;
        this.ecrId = builder.ecrId;
    }

    /**
     * Only error is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private String error;
        private String additionalReason;
        private String serviceId;
        private String terminalId;
        private String ecrId;

        public Builder() {
        }

        /**
         * Setters replace the stored value and return this for chaining; null is stored as is.
         */
        public final Builder error(String error) {
            this.error = error;
            return this;
        }

        public final Builder additionalReason(String additionalReason) {
            this.additionalReason = additionalReason;
            return this;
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

        /**
         * Validation runs first, so a missing error produces an exception rather than a result.
         */
        public final AdminFailureResult build() {
            validateParameters();
            return new AdminFailureResult(this);
        }

        private void validateParameters() {
            // Only null is tested; an empty string counts as an error value.
            if (this.error == null) {
                throw new IllegalArgumentException("Error is required.");
            }
        }
    }
}
