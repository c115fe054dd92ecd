package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reversal;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.TransactionIdentificationType;

/**
 * Acquirer ids of a reversal: its own and the one of the transaction it reversed.
 */
public class _vf_ReversalAcquirerData {
    public TransactionIdentificationType AcquirerTransactionID;
    public TransactionIdentificationType OriginalAcquirerTransactionID;
}
