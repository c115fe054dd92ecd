package com.solralio.vim.internal.terminal_identification;

/**
 * All events which the TIP process will react to
 */
public enum EventType {

    Received,
    /**
     * Queued both on close and on transport error; it ends the loop, as Terminate does.
     */
    ConnectionClosed,
    Terminate
}
