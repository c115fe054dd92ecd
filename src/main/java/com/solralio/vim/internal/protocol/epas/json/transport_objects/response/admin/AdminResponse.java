package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.admin;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;

/**
 * Body of the terminal's answer to an AdminRequest.
 */
public class AdminResponse {
    public Response Response;
}
