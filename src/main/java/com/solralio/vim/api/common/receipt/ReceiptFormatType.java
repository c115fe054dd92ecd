package com.solralio.vim.api.common.receipt;

/**
 * Format of a receipt's content.
 */
public enum ReceiptFormatType {
    Text
}
