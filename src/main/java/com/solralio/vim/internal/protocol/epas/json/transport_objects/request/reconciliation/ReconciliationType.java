/*
 * Names a reconciliation type, also used by ReconciliationResponse.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.reconciliation;

/**
 * Type of a reconciliation.
 */
public enum ReconciliationType {
    AcquirerReconciliation,
    PreviousReconciliation
}
