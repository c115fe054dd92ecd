package com.solralio.vim.internal.protocol.epas.json.transport_objects.common;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token._vf_TokenRequest;

/**
 * Sale system data of a transaction: the ECR transaction id, token requests and the
 * ECR-to-gateway data.
 */
public class SaleData {

    public TransactionIdentificationType SaleTransactionID;
    public _vf_TokenRequest[] _vf_TokenRequest;
    public String SaleToPOIData;

    public SaleData() {
    }
}
