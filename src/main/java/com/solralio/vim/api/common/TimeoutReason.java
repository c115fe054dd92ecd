package com.solralio.vim.api.common;

/**
 * Tells a listener which request timed out: the ECR that made it and the terminal that did not
 * answer in time.
 */
public class TimeoutReason {

    private final String ecrId;
    private final String terminalId;

    public String getEcrId() {
        return ecrId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    @Override
    public String toString() {
        return "TimeoutReason{" +
                "ecrId='" + ecrId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                '}';
    }

    private TimeoutReason(Builder builder) {
        this.ecrId = builder.ecrId;
        this.terminalId = builder.terminalId;
    }

    /**
     * Both ids may stay null, so a timeout is always reported, even when its request is not known.
     */
    public static final class Builder {

        private String ecrId;
        private String terminalId;

        public Builder() {
        }

        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final Builder terminalId(String terminalId) {
            this.terminalId = terminalId;
            return this;
        }

        public final TimeoutReason build() {
            return new TimeoutReason(this);
        }
    }
}
