package com.solralio.vim.internal.terminal_identification;

import com.solralio.vim.internal.transport.Payload;

/**
 * Event handled by the terminal identification event loop
 */
public final class Event {

    /**
     * The payload is null for ConnectionClosed and Terminate events, so readers must check it
     * before use.
     */
    private final EventType type;
    private final Payload payload;

    public Event(EventType type, Payload payload) {
        this.type = type;
        this.payload = payload;
    }

    /**
     * @return the type
     */
    public final EventType getType() {
        return type;
    }

    /**
     * @return the payload
     */
    public final Payload getPayload() {
        return payload;
    }
}
