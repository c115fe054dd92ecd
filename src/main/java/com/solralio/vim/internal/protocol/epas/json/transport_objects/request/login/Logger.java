package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.login;

/**
 * Logging configuration of the VIM, reported at login.
 */
public class Logger {

    public String LogLevel;
    public String LogLocation;
    public String LogFramework;

    public Logger() {
    }
}
