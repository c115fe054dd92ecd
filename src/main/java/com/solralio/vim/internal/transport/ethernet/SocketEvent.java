/*
 * Pairs an event type code with optional bytes, passed through the connection's event queue.
 */
package com.solralio.vim.internal.transport.ethernet;

public final class SocketEvent {
    private final int type;
    private final byte[] data;

    public SocketEvent(int typeValue, byte[] dataValue) {
        type = typeValue;
        // Data may be null, as for close and end events.
        data = dataValue;
    }

    public final int getType() {
        return type;
    }

    public final byte[] getData() {
        return data;
    }
}
