package com.solralio.vim.api.common.token;

/**
 * Whether a token request may create a token or only retrieve an existing one.
 */
public enum TokenRetrievalType {
    CreateIfNotExisting,
    RetrieveOnly
}
