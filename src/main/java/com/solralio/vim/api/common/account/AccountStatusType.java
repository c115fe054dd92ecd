package com.solralio.vim.api.common.account;

/**
 * Status of an account, used as a criterion in an account search.
 */
public enum AccountStatusType {
    Open,
    Locked,
    Closed
}
