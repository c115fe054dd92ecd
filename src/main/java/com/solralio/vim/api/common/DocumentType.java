package com.solralio.vim.api.common;

/**
 * Kind of receipt a document is.
 */
public enum DocumentType {
    CustomerReceipt,
    CashierReceipt
}
