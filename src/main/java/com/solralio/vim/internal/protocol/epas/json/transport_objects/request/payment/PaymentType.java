package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment;

/**
 * Type of a payment.
 */
public enum PaymentType {
    Normal,
    Refund
}
