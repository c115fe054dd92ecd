/*
 * Body of a reversal answer: the outcome, the sale and terminal ids, the amount reversed, the
 * acquirer ids and the receipts.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reversal;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.SaleData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.POIData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment.PaymentReceipt;
import java.math.BigDecimal;

/**
 * Body of the terminal's answer to a ReversalRequest.
 */
public class ReversalResponse {
    public Response Response;
    public SaleData SaleData;
    public POIData POIData;
    /**
     * BigDecimal, as in ReversalRequest, so the requested and reversed amounts can be compared
     * exactly with compareTo.
     */
    public BigDecimal ReversedAmount;
    public _vf_ReversalAcquirerData _vf_ReversalAcquirerData;
    /**
     * Array of PaymentReceipt, the same type that payment results use.
     */
    public PaymentReceipt[] PaymentReceipt;
}
