/*
 * Callbacks a transport uses to report received messages and connection events.
 */
package com.solralio.vim.internal.transport;

public interface TransportListener {
    void onMessage(Payload payload);

    void onConnectFailed();

    void onConnectionClosed();

    void onError(String message);
}
