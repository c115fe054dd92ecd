package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.account;

/**
 * Status of an account.
 */
public enum AccountStatus {
    Open,
    Locked,
    Closed
}
