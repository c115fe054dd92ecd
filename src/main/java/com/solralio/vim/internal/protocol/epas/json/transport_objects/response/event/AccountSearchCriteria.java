package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.event;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.account.AccountStatus;

/**
 * Criteria of an account search the terminal asks for: operator and account statuses.
 */
public class AccountSearchCriteria {
    public String OperatorID;
    public AccountStatus[] AccountStatus;
}
