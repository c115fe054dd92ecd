package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment;

/**
 * Card part of the payment instrument data: brand and masked card number.
 */
public class CardData {
    public String PaymentBrand;
    public String MaskedPAN;
}
