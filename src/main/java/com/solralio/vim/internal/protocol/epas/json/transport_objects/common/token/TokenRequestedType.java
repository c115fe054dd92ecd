package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token;

/**
 * Kind of token requested.
 */
public enum TokenRequestedType {
    Transaction,
    Customer
}
