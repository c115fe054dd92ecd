package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.SaleData;

/**
 * Asks the terminal for a payment: a purchase or a refund.
 */
public class PaymentRequest {

    public SaleData SaleData;
    public PaymentTransaction PaymentTransaction;
    public PaymentData PaymentData;

    public PaymentRequest() {
    }
}
