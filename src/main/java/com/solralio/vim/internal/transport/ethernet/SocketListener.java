/*
 * Callbacks through which a socket connection reports received data, closure and write failures.
 */
package com.solralio.vim.internal.transport.ethernet;

public interface SocketListener {
    void onData(byte[] data);

    void onConnectionClosed();

    void onError(byte[] data, String message);
}
