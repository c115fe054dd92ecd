package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.balance_inquiry;

/**
 * Type of the account a balance is asked for.
 */
public enum AccountType {
    Default
}
