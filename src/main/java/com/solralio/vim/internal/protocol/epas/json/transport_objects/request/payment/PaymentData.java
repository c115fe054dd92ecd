package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment;

/**
 * Data of a payment.
 */
public class PaymentData {

    public PaymentType PaymentType;

    public PaymentData() {
    }
}
