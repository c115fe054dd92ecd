package com.solralio.vim.api;

import com.solralio.vim.api.listeners.VimApiListener;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.protocol.VimApiClient;

/**
 * A connected terminal: its information and the API through which the ECR commands it.
 */
public final class Terminal {

    private final TerminalInformation terminalInformation;
    private final VimApiClient client;

    public Terminal(TerminalInformation terminalInformation, VimApiClient client) {
        this.terminalInformation = terminalInformation;
        this.client = client;
    }

    public TerminalInformation getTerminalInformation() {
        return terminalInformation;
    }

    /**
     * Registers the listener for this terminal's events, display, input and print requests and
     * returns the API for its commands.
     *
     * @param listener VimApiListener
     * @return the terminal's VimApi
     */
    public VimApi getVimApi(VimApiListener listener) {
        client.addListener(listener);
        return client;
    }

    @Override
    public String toString() {
        return "Terminal{" +
                "terminalInformation=" + terminalInformation +
                '}';
    }
}
