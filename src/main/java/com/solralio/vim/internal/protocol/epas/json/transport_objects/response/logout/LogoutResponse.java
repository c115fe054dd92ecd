package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.logout;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;

/**
 * Body of the terminal's answer to a LogoutRequest.
 */
public class LogoutResponse {
    public Response Response;
}
