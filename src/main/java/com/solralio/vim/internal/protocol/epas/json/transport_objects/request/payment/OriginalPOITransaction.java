/*
 * Holds the identifiers that point back to an earlier terminal transaction; ReversalRequest
 * carries one to name the transaction to reverse.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.TransactionIdentificationType;

/**
 * The terminal transaction an operation refers to.
 */
public class OriginalPOITransaction {

    public TransactionIdentificationType POITransactionID;
    public String SaleID;
    public String POIID;
    public Boolean ReuseCardDataFlag;

    public OriginalPOITransaction() {
    }
}
