package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.login;

/**
 * Configuration of the VIM, reported at login.
 */
public class VimConfig {

    public Logger Logger;

    public VimConfig() {
    }
}
