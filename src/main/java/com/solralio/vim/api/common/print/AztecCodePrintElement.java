package com.solralio.vim.api.common.print;

/**
 * Aztec code print element: the value to encode and the printed size.
 */
public class AztecCodePrintElement extends PrintElement {
    private final String value;
    private final int height;
    private final int width;

    public String getValue() {
        return value;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "AztecCodePrintElement{" +
                "value='" + value + '\'' +
                ", height=" + height +
                ", width=" + width +
                '}';
    }

    private AztecCodePrintElement(Builder builder) {
        this.value = builder.value;
        this.height = builder.height;
        this.width = builder.width;
    }

    /**
     * The value is required; the size defaults to 200 by 200 and, as for linear barcodes, each side
     * must be at least 10.
     */
    public static class Builder {

        // Required parameters
        private String value;
        // Optional parameters - initialized to default values
        private int height = 200;
        private int width = 200;

        public Builder() {
        }

        public Builder value(String value) {
            this.value = value;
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

        public AztecCodePrintElement build() {
            if (null == value || value.isEmpty()) {
                throw new IllegalArgumentException("Value is required.");
            }
            if (height < 10 || width < 10) {
                throw new IllegalArgumentException("Invalid size: " + height + " " + width);
            }
            return new AztecCodePrintElement(this);
        }
    }
}
