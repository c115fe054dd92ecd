/*
 * Carries a successful scan's identifiers and barcode, fixed at construction and created only
 * through the nested Builder, whose build() checks ecrId before the private constructor copies the
 * values in.
 */
package com.solralio.vim.api.results;

import com.solralio.vim.api.common.Barcode;

/**
 * Successful outcome of an input request: the barcode scanned.
 */
public final class InputResult {

    private final String serviceId;
    private final String terminalId;
    private final String ecrId;
    /**
     * Held as the reference the builder was given; it may be null when barcode() was never called.
     */
    private final Barcode barcode;

    public String getServiceId() {
        return serviceId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getEcrId() {
        return ecrId;
    }

    public Barcode getBarcode() {
        return barcode;
    }

    /**
     * The three ids are quoted, and barcode is appended through its own toString without quotes,
     * so an unset barcode prints as barcode=null.
     */
    @Override
    public String toString() {
        return "InputResult{" +
                "serviceId='" + serviceId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", ecrId='" + ecrId + '\'' +
                ", barcode=" + barcode +
                '}';
    }

    /**
     * Private, so every instance has passed the ecrId check in build().
     */
    private InputResult(Builder builder) {
        this.serviceId = builder.serviceId;
        this.terminalId = builder.terminalId;
        this.ecrId = builder.ecrId;
        this.barcode = builder.barcode;
    }

    /**
     * Only ecrId is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private String serviceId;
        private String terminalId;
        private String ecrId;
        private Barcode barcode;

        public Builder() {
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
         * Like the other setters, accepts null, overwrites an earlier value and returns this
         * builder.
         */
        public final Builder barcode(Barcode barcode) {
            this.barcode = barcode;
            return this;
        }

        public final InputResult build() {
            validateParameters();
            return new InputResult(this);
        }

        /**
         * Only null fails; serviceId, terminalId and barcode are not checked at all.
         */
        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
        }
    }
}
