package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token;

/**
 * Whether a token is created when it does not exist yet.
 */
public enum TokenRetrievalType {
    CreateIfNotExisting,
    RetrieveOnly
}
