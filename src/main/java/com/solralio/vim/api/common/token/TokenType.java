package com.solralio.vim.api.common.token;

/**
 * Kind of token: for one transaction or for the customer.
 */
public enum TokenType {
    Transaction,
    Customer
}
