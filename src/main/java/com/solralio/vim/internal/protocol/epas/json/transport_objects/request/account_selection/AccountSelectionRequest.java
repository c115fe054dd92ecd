package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.account_selection;

/**
 * Asks the customer to select one of the accounts offered.
 */
public class AccountSelectionRequest {

    public String[] AccountID;

    public AccountSelectionRequest() {
    }
}
