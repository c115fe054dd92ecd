package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.login;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;

/**
 * Body of the terminal's answer to a LoginRequest.
 */
public class LoginResponse {
    public Response Response;
    public POISystemData POISystemData;
}
