package com.solralio.vim.api.terminal_information.terminal_connection;

/**
 * Which side opens the connection between ECR and terminal.
 */
public enum ConnectionInitiationType {
    TerminalInitiated,
    EcrInitiated
}
