package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print;

/**
 * Kind of document to print.
 */
public enum DocumentQualifier {
    Document,
    CustomerReceipt,
    CashierReceipt
}
