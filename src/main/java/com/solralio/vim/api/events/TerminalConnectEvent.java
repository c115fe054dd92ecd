package com.solralio.vim.api.events;

import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.terminal_connection.TerminalConnection;

/**
 * A terminal has identified itself and asks to connect. The receiver lets it in with
 * {@link #acceptTerminal()} or turns it away with {@link #rejectTerminal()}.
 */
public final class TerminalConnectEvent {

    private final TerminalInformation terminalInformation;
    private final TerminalConnection terminalConnection;

    public TerminalInformation getTerminalInformation() {
        return terminalInformation;
    }

    /**
     * Accepts the terminal; once its protocol stack is up, the VimListener gets onTerminalReady.
     */
    public void acceptTerminal() {
        terminalConnection.accept();
    }

    /**
     * Rejects the terminal.
     */
    public void rejectTerminal() {
        terminalConnection.reject();
    }

    @Override
    public String toString() {
        return "TerminalConnectEvent{" +
                "terminalInformation=" + terminalInformation +
                '}';
    }

    private TerminalConnectEvent(Builder builder) {
        this.terminalInformation = builder.terminalInformation;
        this.terminalConnection = builder.terminalConnection;
    }

    /**
     * Both values are required.
     */
    public static final class Builder {

        private TerminalInformation terminalInformation;
        private TerminalConnection terminalConnection;

        public Builder() {
        }

        public final Builder terminalInformation(TerminalInformation terminalInformation) {
            this.terminalInformation = terminalInformation;
            return this;
        }

        public final Builder terminalConnection(TerminalConnection terminalConnection) {
            this.terminalConnection = terminalConnection;
            return this;
        }

        public final TerminalConnectEvent build() {
            if (terminalInformation == null) {
                throw new IllegalArgumentException("Terminal information is required.");
            }
            if (terminalConnection == null) {
                throw new IllegalArgumentException("Terminal connection is required.");
            }
            return new TerminalConnectEvent(this);
        }
    }
}
