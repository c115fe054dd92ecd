package com.solralio.vim.internal.terminal_connection;

import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.terminal_identification.TerminalAcceptanceListener;

/**
 * A terminal that has identified itself and waits for the ECR to accept or reject it.
 */
public final class TerminalConnection {

    private final TerminalInformation terminalInformation;
    private final TerminalAcceptanceListener acceptanceListener;

    public TerminalConnection(TerminalInformation terminalInformation, TerminalAcceptanceListener acceptanceListener) {
        this.terminalInformation = terminalInformation;
        this.acceptanceListener = acceptanceListener;
    }

    public TerminalInformation getTerminalInformation() {
        return terminalInformation;
    }

    /**
     * Lets the terminal in: the identification process answers it and sets up its protocol stack.
     */
    public void accept() {
        acceptanceListener.onTerminalAccepted();
    }

    /**
     * Turns the terminal away.
     */
    public void reject() {
        acceptanceListener.onTerminalRejected();
    }
}
