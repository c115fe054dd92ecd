package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.enable_service;

/**
 * Acts on the terminal's transaction context.
 */
public class EnableServiceRequest {

    public TransactionAction TransactionAction;

    public EnableServiceRequest() {
    }
}
