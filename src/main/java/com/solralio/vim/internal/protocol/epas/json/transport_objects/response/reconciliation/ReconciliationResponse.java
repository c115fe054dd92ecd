/*
 * Body of a reconciliation answer: the outcome, the type, the reconciliation period id and the
 * totals.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reconciliation;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.reconciliation.ReconciliationType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;

/**
 * Body of the terminal's answer to a ReconciliationRequest.
 */
public class ReconciliationResponse {
    public Response Response;
    public ReconciliationType ReconciliationType;
    public String POIReconciliationID;
    /**
     * One entry per payment instrument type, each holding counts and amounts per transaction type.
     */
    public TransactionTotals[] TransactionTotals;
}
