package com.solralio.vim.internal.protocol;

/**
 * Events of a message exchange.
 */
public enum TransportEvent {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal() results.
     */
    Send,
    Received,
    Timeout,
    Quit,
}
