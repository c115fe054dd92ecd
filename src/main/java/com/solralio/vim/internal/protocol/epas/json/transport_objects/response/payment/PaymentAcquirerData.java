package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.TransactionIdentificationType;

/**
 * What the acquirer returned for a payment: its transaction id and the approval code.
 */
public class PaymentAcquirerData {
    public TransactionIdentificationType AcquirerTransactionID;
    public String ApprovalCode;
}
