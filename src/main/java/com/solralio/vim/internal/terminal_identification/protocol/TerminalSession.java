/*
 * Pairs an accepted Terminal with the protocol handler that talks to it, as handed to the
 * TerminalConnectionHandler once identification succeeds. Terminal information is read through the
 * terminal rather than stored a second time.
 */
package com.solralio.vim.internal.terminal_identification.protocol;

import com.solralio.vim.api.Terminal;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.protocol.VimApiClient;

/**
 * Terminal session created after successful TIP process
 */
public final class TerminalSession {

    private final Terminal terminal;
    /**
     * Holds the EPAS protocol handler created on acceptance, seen through its VimApiClient type.
     */
    private final VimApiClient connection;
    
    public TerminalSession(final Terminal terminal, final VimApiClient connection) {
        this.terminal = terminal;
        this.connection = connection;
    }

    /**
     * @return the terminal
     */
    public final Terminal getTerminal() {
        return terminal;
    }

    /**
     * @return the terminalInformation
     */
    public final TerminalInformation getTerminalInformation() {
        return terminal.getTerminalInformation();
    }

    /**
     * @return the connection
     */
    public final VimApiClient getConnection() {
        return connection;
    }
}
