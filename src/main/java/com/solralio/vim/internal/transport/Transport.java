/*
 * Contract for a message transport: callers register a listener, connect, send payloads and
 * release it when done.
 */
package com.solralio.vim.internal.transport;

public interface Transport {
    void setListener(TransportListener listener);

    void send(Payload payload);

    void adoptTransport(Transport transport);

    void release();

    boolean connect();

    void disconnect();

    void startKeepAlive();

    void stopKeepAlive();

    ConnectionConfig getConfig();
}
