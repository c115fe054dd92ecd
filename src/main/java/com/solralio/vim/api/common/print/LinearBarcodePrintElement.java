/*
 * An immutable description of a one-dimensional barcode to print, built only through the nested
 * Builder. The builder collects the type, the value and the height and width, then build checks
 * them in a fixed order: type, then value, then size. The value check depends on the type, so a
 * missing or unsupported type is reported before any value rule runs. Only an element that passes
 * every check reaches the private constructor.
 */
package com.solralio.vim.api.common.print;

import com.solralio.vim.api.common.BarcodeType;
import com.solralio.vim.internal.util.ByteUtils;

/**
 * <p>
 * Linear (1D) barcode print element.
 * </p>
 * <p>
 * Maximum value lengths per barcode type:
 * <ul>
 *     <li><code>Code128</code> - up to 128 ASCII characters.</li>
 *     <li><code>Code25</code> - up to 16 digits.</li>
 *     <li><code>EAN13</code> - up to 19 digits.</li>
 *     <li><code>EAN8</code> - up to 8 digits.</li>
 *     <li><code>UPCA</code> - up to 17 digits.</li>
 *     <li><code>UPCE</code> - up to 8 digits.</li>
 * </ul>
 * </p>
 */
public class LinearBarcodePrintElement extends PrintElement {
    private final BarcodeType type;
    private final String value;
    /**
     * Height and width default to 100 and 300 in the builder, and build rejects any value below
     * 10.
     */
    private final int height;
    private final int width;

    public BarcodeType getType() {
        return type;
    }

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
        return "LinearBarcodePrintElement{" +
                "type=" + type +
                ", getValue='" + value + '\'' +
                ", height=" + height +
                ", width=" + width +
                '}';
    }

    /**
     * Reached only from Builder.build, so every instance has passed all three validations.
     */
    private LinearBarcodePrintElement(Builder builder) {
        this.type = builder.type;
        this.value = builder.value;
        this.height = builder.height;
        this.width = builder.width;
    }

    public static class Builder {
        /**
         * Per-type length caps used by validateBarcodeValue: Code128 counts any characters, the
         * others count digits. A type not named in that check gets no length limit.
         */
        private static final int CODE128_MAX_LENGTH = 128;
        private static final int CODE25_MAX_LENGTH = 16;
        private static final int EAN13_MAX_LENGTH = 19;
        private static final int EAN8_MAX_LENGTH = 8;
        private static final int UPCA_MAX_LENGTH = 17;
        private static final int UPCE_MAX_LENGTH = 8;

        // Required parameters
        private BarcodeType type;
        private String value;
        // Optional parameters - initialized to default values
        private int height = 100;
        private int width = 300;

        public Builder() {
        }

        public Builder type(BarcodeType type) {
            this.type = type;
            return this;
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

        /**
         * On the first failed check this throws IllegalArgumentException, and the builder stays
         * reusable. A call after fixing a field runs every check again.
         */
        public LinearBarcodePrintElement build() {
            validateBarcodeType();
            validateBarcodeValue();
            validateSize();
            return new LinearBarcodePrintElement(this);
        }

        private void validateBarcodeType() {
            if (null == type) {
                throw new IllegalArgumentException("Type is required.");
            }
            // A non-null type can still be refused: Unknown and PDF417 are rejected here before
            // the value is looked at.
            if (BarcodeType.Unknown == type ||
                BarcodeType.PDF417 == type) {
                throw new IllegalArgumentException("Type '" + this.type + "' not supported for printing.");
            }
        }

        private void validateBarcodeValue() {
            // An empty string is treated like null, so a blank value never reaches the length or
            // character checks.
            if (null == value || value.isEmpty()) {
                throw new IllegalArgumentException("Value is required.");
            }
            // Length is checked before content. For example, EAN8 with "123456789" has length 9,
            // which is above 8, so it fails here even though it is all digits.
            if ((BarcodeType.EAN8 == type && value.length() > EAN8_MAX_LENGTH) ||
                (BarcodeType.EAN13 == type && value.length() > EAN13_MAX_LENGTH) ||
                (BarcodeType.UPCA == type && value.length() > UPCA_MAX_LENGTH) ||
                (BarcodeType.UPCE == type && value.length() > UPCE_MAX_LENGTH) ||
                (BarcodeType.Code25 == type && value.length() > CODE25_MAX_LENGTH) ||
                (BarcodeType.Code128 == type && value.length() > CODE128_MAX_LENGTH)) {
                throw new IllegalArgumentException(type + " value is too long: " + value.length());
            }
            // Every type except Code128 must pass ByteUtils.isNumeric. For example, EAN13 with
            // "12A4" is short enough but fails here.
            if (BarcodeType.Code128 != type && !ByteUtils.isNumeric(value)) {
                throw new IllegalArgumentException("Value must be numeric for barcode type '" + type + "'.");
            }
            // Code128 is exempt from the numeric rule and instead needs text that
            // ByteUtils.isAsciiEncodable accepts.
            if (BarcodeType.Code128 == type && !ByteUtils.isAsciiEncodable(value)) {
                throw new IllegalArgumentException("Value must be ASCII encodable for barcode type '" + type + "'.");
            }
        }

        private void validateSize() {
            // Both sides must be at least 10. For example, height 9 with width 300 fails, and the
            // message gives height first, then width.
            if (height < 10 || width < 10) {
                throw new IllegalArgumentException("Invalid size: " + height + " " + width);
            }
        }
    }
}
