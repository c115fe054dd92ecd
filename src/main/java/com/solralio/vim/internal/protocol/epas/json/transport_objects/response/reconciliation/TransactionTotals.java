package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reconciliation;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment.PaymentInstrumentType;

/**
 * Totals of a reconciliation for one payment instrument type.
 */
public class TransactionTotals {
    public PaymentInstrumentType PaymentInstrumentType;
    public PaymentTotals[] PaymentTotals;
}
