/*
 * Reports a card inserted into or removed from the terminal, as an object with final fields made
 * only by its Builder. The Builder collects the values, build() rejects a null terminalId, and the
 * private constructor copies each value. Type and ecrId may stay null, so readers of getType()
 * must allow for that.
 */
package com.solralio.vim.api.events;

import java.util.Date;

/**
 * A card was inserted into or removed from the terminal.
 */
public final class CardEvent {

    private final String ecrId;
    private final String terminalId;
    private final Date timestamp;
    private final CardEventType type;

    public String getEcrId() {
        return ecrId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public CardEventType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, such as type=null, because string concatenation
        // converts null that way.
        return "CardEvent{" +
                "ecrId='" + ecrId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", timestamp=" + timestamp +
                ", type=" + type +
                '}';
    }

    /**
     * Reachable only through Builder.build(), after validation.
     */
    private CardEvent(Builder builder) {
        this.ecrId = builder.ecrId;
        this.terminalId = builder.terminalId;
        this.timestamp = builder.timestamp;
        this.type = builder.type;
    }

    /**
     * Only terminalId is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private String ecrId;
        private String terminalId;
        private Date timestamp;
        private CardEventType type;

        public Builder() {
        }

        /**
         * Each setter returns this for chaining; calling one twice keeps the last value.
         */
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

        public final Builder type(CardEventType type) {
            this.type = type;
            return this;
        }

        public final CardEvent build() {
            validateParameters();
            return new CardEvent(this);
        }

        /**
         * Checks only for null: an empty terminalId passes, and a missing type is allowed.
         */
        private void validateParameters() {
            if (this.terminalId == null) {
                throw new IllegalArgumentException("TerminalId is required.");
            }
        }
    }
}
