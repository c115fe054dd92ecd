package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment;

/**
 * The payment instrument a payment, card acquisition or balance inquiry used.
 */
public class PaymentInstrumentData {
    public PaymentInstrumentType PaymentInstrumentType;
    public CardData CardData;
}
