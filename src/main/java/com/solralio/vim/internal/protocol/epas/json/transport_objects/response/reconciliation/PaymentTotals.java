package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reconciliation;

import java.math.BigDecimal;

/**
 * Count and amount of one kind of transactions in a reconciliation.
 */
public class PaymentTotals {
    public TransactionType TransactionType;
    public Integer TransactionCount;
    public BigDecimal TransactionAmount;
}
