/*
 * Reports a maintenance state change of a terminal, one of the MaintenanceEventType values, with
 * optional free-text details, as an object with final fields built through its Builder. build()
 * rejects a null terminalId, and then the private constructor copies the five builder values.
 * EcrId, timestamp, details and type may be null, so an event without a kind can be built.
 */
package com.solralio.vim.api.events;

import java.util.Date;

/**
 * The terminal reports a maintenance state change: maintenance begun or ended, shut down,
 * initialised, out of order, or a security alarm.
 */
public final class MaintenanceEvent {

    private final String ecrId;
    private final String terminalId;
    private final Date timestamp;
    private final String details;
    /**
     * Null when the builder's type was never set, since only terminalId is validated.
     */
    private final MaintenanceEventType type;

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

    public MaintenanceEventType getType() {
        return type;
    }

    @Override
    public String toString() {
        // A null details prints as details='null' in quotes, so it reads like the text null; a
        // null type prints as type=null.
        return "MaintenanceEvent{" +
                "ecrId='" + ecrId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", timestamp=" + timestamp +
                ", details='" + details + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * Only build() calls this, after the terminalId check.
     */
    private MaintenanceEvent(Builder builder) {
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
        private MaintenanceEventType type;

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

        /**
         * Setters return this for chaining; a second call replaces the first value.
         */
        public final Builder details(String details) {
            this.details = details;
            return this;
        }

        public final Builder type(MaintenanceEventType type) {
            this.type = type;
            return this;
        }

        public final MaintenanceEvent build() {
            validateParameters();
            return new MaintenanceEvent(this);
        }

        /**
         * Checks for null only: an empty terminalId string passes.
         */
        private void validateParameters() {
            if (this.terminalId == null) {
                throw new IllegalArgumentException("TerminalId is required.");
            }
        }
    }
}
