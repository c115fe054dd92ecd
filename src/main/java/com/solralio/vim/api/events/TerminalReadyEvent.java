/*
 * Wraps the Terminal that became ready in an object with a final field, made through its Builder.
 * build() rejects a null terminal before the private constructor stores it, so getTerminal()
 * returns the terminal the builder was given.
 */
package com.solralio.vim.api.events;

import com.solralio.vim.api.Terminal;

/**
 * An accepted terminal is connected and ready for commands through {@link Terminal#getVimApi}.
 */
public final class TerminalReadyEvent {

    private final Terminal terminal;

    public Terminal getTerminal() {
        return terminal;
    }

    @Override
    public String toString() {
        return "TerminalReadyEvent{" +
                "terminal=" + terminal +
                '}';
    }

    /**
     * Only build() calls this, after the null check.
     */
    private TerminalReadyEvent(Builder builder) {
        this.terminal = builder.terminal;
    }

    /**
     * The terminal is required.
     */
    public static final class Builder {

        private Terminal terminal;

        public Builder() {
        }

        public final Builder terminal(Terminal terminal) {
            this.terminal = terminal;
            return this;
        }

        public final TerminalReadyEvent build() {
            if (terminal == null) {
                throw new IllegalArgumentException("Terminal is required.");
            }
            return new TerminalReadyEvent(this);
        }
    }
}
