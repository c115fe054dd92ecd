package com.solralio.vim.internal.protocol.epas.json.transport_objects.common;

/**
 * Environment of the sale terminal.
 */
public enum TerminalEnvironment {
    Attended
}
