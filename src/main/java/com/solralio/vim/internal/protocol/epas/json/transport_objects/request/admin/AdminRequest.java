package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.admin;

/**
 * Asks the terminal for an administrative service.
 */
public class AdminRequest {

    public String ServiceIdentification;

    public AdminRequest() {
    }
}
