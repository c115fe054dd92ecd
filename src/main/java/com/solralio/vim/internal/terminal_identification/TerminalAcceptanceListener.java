package com.solralio.vim.internal.terminal_identification;

/**
 * Receives the ECR's decision on a connecting terminal.
 */
public interface TerminalAcceptanceListener {

    void onTerminalAccepted();

    void onTerminalRejected();
}
