package com.solralio.vim.api.common;

/**
 * The payment instrument a transaction, card read or balance inquiry used: its kind and, for a
 * card, the brand and the masked card number.
 */
public class PaymentInstrumentData {

    private final PaymentInstrumentType paymentInstrumentType;
    private final String paymentBrand;
    private final String maskedPan;

    public PaymentInstrumentType getPaymentInstrumentType() {
        return paymentInstrumentType;
    }

    public String getPaymentBrand() {
        return paymentBrand;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    @Override
    public String toString() {
        return "PaymentInstrumentData{" +
                "paymentInstrumentType=" + paymentInstrumentType +
                ", paymentBrand='" + paymentBrand + '\'' +
                ", maskedPan='" + maskedPan + '\'' +
                '}';
    }

    private PaymentInstrumentData(Builder builder) {
        this.paymentInstrumentType = builder.paymentInstrumentType;
        this.paymentBrand = builder.paymentBrand;
        this.maskedPan = builder.maskedPan;
    }

    /**
     * Nothing is required: the terminal may leave out the card part, and a kind the VIM does not
     * know stays null.
     */
    public static final class Builder {

        private PaymentInstrumentType paymentInstrumentType;
        private String paymentBrand;
        private String maskedPan;

        public Builder() {
        }

        public final Builder paymentInstrumentType(PaymentInstrumentType paymentInstrumentType) {
            this.paymentInstrumentType = paymentInstrumentType;
            return this;
        }

        public final Builder paymentBrand(String paymentBrand) {
            this.paymentBrand = paymentBrand;
            return this;
        }

        public final Builder maskedPan(String maskedPan) {
            this.maskedPan = maskedPan;
            return this;
        }

        public final PaymentInstrumentData build() {
            return new PaymentInstrumentData(this);
        }
    }
}
