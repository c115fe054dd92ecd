package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.enable_service;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;

/**
 * Body of the terminal's answer to an EnableServiceRequest.
 */
public class EnableServiceResponse {
    public Response Response;
}
