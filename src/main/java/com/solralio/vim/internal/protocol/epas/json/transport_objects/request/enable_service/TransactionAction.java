package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.enable_service;

/**
 * Action on the terminal's transaction context.
 */
public enum TransactionAction {
    AbortTransaction
}
