package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.account_operation_selection;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;

/**
 * Body of the terminal's answer to an AccountOperationSelectionRequest: the operation the
 * user chose from those sent, on the account it was asked for.
 */
public class AccountOperationSelectionResponse {
    public Response Response;
    public String AccountID;
    public String OperationID;
}
