/*
 * Describes a QR code to print. The Builder collects the value, error correction level and size,
 * build() validates them, and the private constructor copies them into final fields. The size
 * defaults to 200 by 200, and no upper bound is checked.
 */
package com.solralio.vim.api.common.print;

/**
 * QR code print element: the value to encode, its error correction level and the printed size.
 */
public class QrCodePrintElement extends PrintElement {
    private final String value;
    private final QrCodeErrorCorrectionType errorCorrection;
    private final int height;
    private final int width;

    public String getValue() {
        return value;
    }

    public QrCodeErrorCorrectionType getErrorCorrection() {
        return errorCorrection;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "QrCodePrintElement{" +
                "value='" + value + '\'' +
                ", errorCorrection=" + errorCorrection +
                ", height=" + height +
                ", width=" + width +
                '}';
    }

    /**
     * Values are copied when build() runs, so later setter calls on the same Builder do not change
     * an element that was already built.
     */
    private QrCodePrintElement(Builder builder) {
        this.value = builder.value;
        this.errorCorrection = builder.errorCorrection;
        this.height = builder.height;
        this.width = builder.width;
    }

    /**
     * Value and error correction are required; the size defaults to 200 by 200 and, as for linear
     * barcodes, each side must be at least 10.
     */
    public static class Builder {

        // Required parameters
        private String value;
        /**
         * Has no default, unlike the size, so a builder that never calls errorCorrection fails in
         * build().
         */
        private QrCodeErrorCorrectionType errorCorrection;
        // Optional parameters - initialized to default values
        private int height = 200;
        private int width = 200;

        public Builder() {
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        public Builder errorCorrection(QrCodeErrorCorrectionType errorCorrection) {
            this.errorCorrection = errorCorrection;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public QrCodePrintElement build() {
            // An empty string is rejected as well as null, unlike TextPrintElement, whose text may
            // be empty.
            if (null == value || value.isEmpty()) {
                throw new IllegalArgumentException("Value is required.");
            }
            if (null == errorCorrection) {
                throw new IllegalArgumentException("Error correction is required.");
            }
            // Both sides are checked together, and the message lists height first. For example,
            // height 200 with width 9 fails with "Invalid size: 200 9".
            if (height < 10 || width < 10) {
                throw new IllegalArgumentException("Invalid size: " + height + " " + width);
            }
            return new QrCodePrintElement(this);
        }
    }
}
