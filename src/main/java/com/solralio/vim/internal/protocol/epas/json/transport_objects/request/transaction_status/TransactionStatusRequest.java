package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.transaction_status;

/**
 * Asks the terminal for the status of an earlier transaction.
 */
public class TransactionStatusRequest {

    public MessageReference MessageReference;

    public TransactionStatusRequest() {
    }
}
