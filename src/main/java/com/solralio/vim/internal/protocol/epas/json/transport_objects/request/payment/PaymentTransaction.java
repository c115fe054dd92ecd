package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment;

/**
 * Amounts and conditions of a payment.
 */
public class PaymentTransaction {

    public AmountsReq AmountsReq;
    public TransactionConditions TransactionConditions;

    public PaymentTransaction() {
    }
}
