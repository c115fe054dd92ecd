package com.solralio.vim.internal.transport.ethernet;

/**
 * Kinds of SocketEvent; int constants so SocketConnection can switch on them.
 */
public final class SocketEventType {
    /** Bytes read from the socket, to pass to the listener. */
    public static final int DATA = 0;
    /** Bytes to write to the socket. */
    public static final int SEND = 1;
    /** A request to close the socket. */
    public static final int CLOSE = 2;
    /** The input stream ended or failed; the connection is over. */
    public static final int END = 3;

    private SocketEventType() {
    }
}
