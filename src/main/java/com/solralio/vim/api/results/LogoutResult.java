/*
 * Records a successful logout's identifiers, which the nested Builder collects and which are
 * frozen in final fields once build() has confirmed ecrId is present.
 */
package com.solralio.vim.api.results;

/**
 * Successful outcome of a logout.
 */
public final class LogoutResult {

    private final String serviceId;
    private final String terminalId;
    private final String ecrId;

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
     * Ids appear in single quotes, with an unset one shown as 'null'.
     */
    @Override
    public String toString() {
        return "LogoutResult{" +
                "serviceId='" + serviceId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", ecrId='" + ecrId + '\'' +
                '}';
    }

    /**
     * Private, so only build() can create one, after its check.
     */
    private LogoutResult(Builder builder) {
        this.serviceId = builder.serviceId;
        this.terminalId = builder.terminalId;
        this.ecrId = builder.ecrId;
    }

    /**
     * Only ecrId is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private String serviceId;
        private String terminalId;
        private String ecrId;

        public Builder() {
        }

        /**
         * Each setter overwrites the value, accepts null and returns the builder.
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

        /**
         * Checks first and throws on a null ecrId; a passing builder may be reused, and changes to
         * it do not reach results already built.
         */
        public final LogoutResult build() {
            validateParameters();
            return new LogoutResult(this);
        }

        /**
         * serviceId and terminalId are optional; only a null ecrId is refused.
         */
        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
        }
    }
}
