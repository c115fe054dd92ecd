package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.TransactionIdentificationType;

/**
 * The terminal's identification of a transaction and the reconciliation period it belongs to.
 */
public class POIData {
    public TransactionIdentificationType POITransactionID;
    public String POIReconciliationID;
}
