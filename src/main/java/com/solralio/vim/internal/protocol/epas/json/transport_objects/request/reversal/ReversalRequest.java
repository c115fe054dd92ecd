/*
 * Plain holder pairing the original transaction's identifiers with the amount and reason of its
 * reversal.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.reversal;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment.OriginalPOITransaction;
import java.math.BigDecimal;

/**
 * Asks the terminal to reverse a transaction it made.
 */
public class ReversalRequest {

    public OriginalPOITransaction OriginalPOITransaction;
    /**
     * BigDecimal keeps the amount exact; it stays null when unset.
     */
    public BigDecimal ReversedAmount;
    public ReversalReason ReversalReason;

    public ReversalRequest() {
    }
}
