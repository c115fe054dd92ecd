package com.solralio.vim.api.terminal_information.terminal_connection;

/**
 * Whether the terminal connection stays open or lasts one session.
 */
public enum ConnectionManagementType {
    ConnectionPersistent,
    ConnectionPerSession
}
