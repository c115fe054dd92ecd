package com.solralio.vim.api.common;

/**
 * A barcode the terminal read: its symbology and its value. A symbology that BarcodeType has no
 * value for is reported as Unknown.
 */
public class Barcode {

    private final BarcodeType type;
    private final String value;

    public BarcodeType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Barcode{" +
                "type=" + type +
                ", value='" + value + '\'' +
                '}';
    }

    private Barcode(Builder builder) {
        this.type = builder.type;
        this.value = builder.value;
    }

    /**
     * Nothing is required: a barcode is reported with whatever the terminal sent.
     */
    public static final class Builder {

        private BarcodeType type;
        private String value;

        public Builder() {
        }

        public final Builder type(BarcodeType type) {
            this.type = type;
            return this;
        }

        public final Builder value(String value) {
            this.value = value;
            return this;
        }

        public final Barcode build() {
            return new Barcode(this);
        }
    }
}
