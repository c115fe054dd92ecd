package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.account_operation_selection;

/**
 * Asks the customer to select one of the operations offered on an account.
 */
public class AccountOperationSelectionRequest {

    public String AccountID;
    public String[] OperationID;

    public AccountOperationSelectionRequest() {
    }
}
