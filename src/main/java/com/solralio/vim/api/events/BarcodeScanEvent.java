/*
 * Carries a barcode the terminal scanned without being asked, as an object with final fields built
 * only through the nested Builder. Setters fill the builder in any order, build() checks that
 * terminalId is set, and then the private constructor copies each value from the builder once.
 */
package com.solralio.vim.api.events;

import com.solralio.vim.api.common.Barcode;

import java.util.Date;

/**
 * The terminal scanned a barcode on its own and reports it.
 */
public final class BarcodeScanEvent {

    private final String ecrId;
    private final String terminalId;
    /**
     * Null unless the builder was given a time; nothing fills it in.
     */
    private final Date timestamp;
    private final Barcode barcode;

    public String getEcrId() {
        return ecrId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public Barcode getBarcode() {
        return barcode;
    }

    @Override
    public String toString() {
        return "BarcodeScanEvent{" +
                "ecrId='" + ecrId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", timestamp=" + timestamp +
                ", barcode=" + barcode +
                '}';
    }

    /**
     * Only build() reaches this, so each event has passed the terminalId check.
     */
    private BarcodeScanEvent(Builder builder) {
        this.ecrId = builder.ecrId;
        this.terminalId = builder.terminalId;
        this.timestamp = builder.timestamp;
        this.barcode = builder.barcode;
    }

    /**
     * Only terminalId is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private String ecrId;
        private String terminalId;
        private Date timestamp;
        private Barcode barcode;

        public Builder() {
        }

        /**
         * Returns this so setters chain; a second call replaces the first value.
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

        public final Builder barcode(Barcode barcode) {
            this.barcode = barcode;
            return this;
        }

        /**
         * The builder is not reset, so calling build() again yields a second event with the same
         * values.
         */
        public final BarcodeScanEvent build() {
            validateParameters();
            return new BarcodeScanEvent(this);
        }

        private void validateParameters() {
            if (this.terminalId == null) {
                throw new IllegalArgumentException("TerminalId is required.");
            }
        }
    }
}
