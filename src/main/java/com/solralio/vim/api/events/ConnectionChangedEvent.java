/*
 * Reports that a connection to a terminal failed to open or was closed, as an object with final
 * fields made only through its Builder. Unlike the other terminal events it has no ecrId, and it
 * requires type as well as terminalId. build() checks both, in that order, before the private
 * constructor copies the builder's values. TerminalInformation and timestamp may stay null.
 */
package com.solralio.vim.api.events;

import com.solralio.vim.api.terminal_information.TerminalInformation;

import java.util.Date;

/**
 * The connection to a terminal failed to open or was closed.
 */
public final class ConnectionChangedEvent {

    private final String terminalId;
    /**
     * May be null: the builder does not require it.
     */
    private final TerminalInformation terminalInformation;
    private final Date timestamp;
    private final ConnectionChangedEventType type;

    public String getTerminalId() {
        return terminalId;
    }

    public TerminalInformation getTerminalInformation() {
        return terminalInformation;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public ConnectionChangedEventType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ConnectionChangedEvent{" +
                "terminalId='" + terminalId + '\'' +
                ", terminalInformation=" + terminalInformation +
                ", timestamp=" + timestamp +
                ", type=" + type +
                '}';
    }

    /**
     * Only build() calls this, so terminalId and type are set on every instance.
     */
    private ConnectionChangedEvent(Builder builder) {
        this.terminalId = builder.terminalId;
        this.terminalInformation = builder.terminalInformation;
        this.timestamp = builder.timestamp;
        this.type = builder.type;
    }

    /**
     * terminalId and type are required; build() throws IllegalArgumentException at the first one
     * missing.
     */
    public static final class Builder {

        private String terminalId;
        private TerminalInformation terminalInformation;
        private Date timestamp;
        private ConnectionChangedEventType type;

        public Builder() {
        }

        public final Builder terminalId(String terminalId) {
            this.terminalId = terminalId;
            return this;
        }

        public final Builder terminalInformation(TerminalInformation terminalInformation) {
            this.terminalInformation = terminalInformation;
            return this;
        }

        public final Builder timestamp(Date timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public final Builder type(ConnectionChangedEventType type) {
            this.type = type;
            return this;
        }

        public final ConnectionChangedEvent build() {
            validateParameters();
            return new ConnectionChangedEvent(this);
        }

        /**
         * Checks terminalId first, so a builder missing both values reports the terminalId
         * message, and type is reported only once terminalId is present.
         */
        private void validateParameters() {
            if (this.terminalId == null) {
                throw new IllegalArgumentException("TerminalId is required.");
            }
            if (this.type == null) {
                throw new IllegalArgumentException("Type is required.");
            }
        }
    }
}
