package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.reconciliation;

/**
 * Asks the terminal for a reconciliation.
 */
public class ReconciliationRequest {

    public ReconciliationType ReconciliationType;

    public ReconciliationRequest() {
    }
}
