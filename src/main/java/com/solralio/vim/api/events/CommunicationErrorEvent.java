/*
 * Reports a failure to send a message to the terminal, or the terminal's rejection of one, in one
 * object with final fields built through its Builder. The Builder takes the values in any order,
 * and build() validates them before the private constructor copies them, so an event exists only
 * once terminalId is set. Details, type, ecrId and timestamp are optional and may be null.
 */
package com.solralio.vim.api.events;

import java.util.Date;

/**
 * A message could not reach the terminal, or the terminal rejected a message.
 */
public final class CommunicationErrorEvent {

    private final String ecrId;
    private final String terminalId;
    private final Date timestamp;
    /**
     * Free text with no format checked here; it may be null.
     */
    private final String details;
    private final CommunicationErrorType type;

    public String getEcrId() {
        return ecrId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getDetails() {
        return details;
    }

    public CommunicationErrorType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Text fields are quoted and the others are not, so a null details prints as
        // details='null' while a null type prints as type=null.
        return "CommunicationErrorEvent{" +
                "ecrId='" + ecrId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", timestamp=" + timestamp +
                ", details='" + details + '\'' +
                ", type=" + type +
                '}';
    }

    private CommunicationErrorEvent(Builder builder) {
        this.ecrId = builder.ecrId;
        this.terminalId = builder.terminalId;
        this.timestamp = builder.timestamp;
        this.details = builder.details;
        this.type = builder.type;
    }

    /**
     * Only terminalId is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private String ecrId;
        private String terminalId;
        private Date timestamp;
        private String details;
        private CommunicationErrorType type;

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

        public final Builder timestamp(Date timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public final Builder details(String details) {
            this.details = details;
            return this;
        }

        public final Builder type(CommunicationErrorType type) {
            this.type = type;
            return this;
        }

        /**
         * Throws IllegalArgumentException before any event is built if terminalId is null; the
         * builder keeps its values, so build() may be called again after setting it.
         */
        public final CommunicationErrorEvent build() {
            validateParameters();
            return new CommunicationErrorEvent(this);
        }

        private void validateParameters() {
            if (this.terminalId == null) {
                throw new IllegalArgumentException("TerminalId is required.");
            }
        }
    }
}
