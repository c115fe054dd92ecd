package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.account_selection;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;

/**
 * Body of the terminal's answer to an AccountSelectionRequest: the account the user chose
 * from those sent.
 */
public class AccountSelectionResponse {
    public Response Response;
    public String AccountID;
}
