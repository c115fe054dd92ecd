package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.logout;

/**
 * Closes the session of the sale system with the terminal.
 */
public class LogoutRequest {

    public LogoutRequest() {
    }
}
