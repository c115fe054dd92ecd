package com.solralio.vim.internal.transport.ethernet;

import com.solralio.vim.api.terminal_information.terminal_connection.ConnectionInitiationType;
import com.solralio.vim.internal.transport.ConnectionConfig;
import com.solralio.vim.internal.transport.Payload;
import com.solralio.vim.internal.transport.Transport;
import com.solralio.vim.internal.transport.TransportListener;
import com.solralio.vim.internal.transport.TransportSettings;
import com.solralio.vim.internal.terminal_identification.protocol.ConnectedTerminalCounter;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transport over a SocketConnection. The no-argument and Socket constructors are terminal
 * initiated and never connect on send. The address constructor is ECR initiated and connects on
 * demand.
 */
public class EthernetTransportHandler implements SocketListener, Transport {
    private static final Logger log = LoggerFactory.getLogger(EthernetTransportHandler.class);

    private TransportListener listener;

    private ConnectionInitiationType initiationType;
    protected SocketConnection connection;

    /**
     * Has no connection until adoptTransport provides one.
     */
    public EthernetTransportHandler() {
        initiationType = ConnectionInitiationType.TerminalInitiated;
    }

    public EthernetTransportHandler(Socket socket) {
        initiationType = ConnectionInitiationType.TerminalInitiated;
        connection = new SocketConnection(socket, this);
    }

    public EthernetTransportHandler(InetSocketAddress address) {
        initiationType = ConnectionInitiationType.EcrInitiated;
        connection = new SocketConnection(address, this);
    }

    // TRANSPORT INTERFACE

    /**
     * Drops the listener and the connection.
     */
    @Override
    public void release() {
        // After release, received data, close events and errors are ignored because the listener
        // is null.
        listener = null;
        connection = null;
    }

    /**
     * Opens the connection, then calls the {@link #onConnected()} method if it succeeded.
     *
     * @return Whether a connection to the socket has been established or not.
     */
    @Override
    public final boolean connect() {
        boolean connected = connection.open();
        if (connected) {
            // Lets subclasses start keep alive once the socket is open.
            onConnected();
        }
        return connected;
    }

    @Override
    public void disconnect() {
        connection.close();
    }

    @Override
    public final void setListener(TransportListener listenerValue) {
        listener = listenerValue;
    }

    /**
     * Sends the payload. For an ECR initiated connection that is not connected, the transport is connected first.
     *
     * @param payload Payload to send
     */
    @Override
    public void send(Payload payload) {
        if ((payload == null) || (payload.getData() == null)) {
            log.error("Ignoring send without data");
            return;
        }

        boolean doSend = true;
        // A terminal-initiated connection cannot be reopened from here, so the payload is dropped
        // without notice.
        if (!connection.isConnected()) {
            if (initiationType == ConnectionInitiationType.EcrInitiated) {
                if (connect()) {
                    // connection achieved
                    ConnectedTerminalCounter.increment();
                } else {
                    log.error("Connect failed!");
                    if (listener == null) {
                        log.error("transportConnectionListener missing!");
                    } else {
                        listener.onConnectFailed();
                    }
                    doSend = false;
                }
            } else {
                doSend = false;
            }
        }

        if (!doSend) {
            return;
        }
        // Queued for the writer thread; write failures arrive later through onError.
        connection.send(payload.getData());
    }

    /**
     * Adopt (and transfer ownership) of an existing ethernet transport.
     *
     * @param transport Transport to adopt.
     */
    @Override
    public final void adoptTransport(Transport transport) {
        if (transport instanceof EthernetTransportHandler) {
            // The old connection is detached before it is closed, so its END event does not reach
            // this handler.
            if (connection != null) {
                connection.setListener(null);
                connection.close();
            }
            connection = ((EthernetTransportHandler) transport).connection;
            connection.setListener(this);
        }
        // Releasing the other transport clears its reference, so this handler alone owns the
        // connection. A non-ethernet transport is released without adopting anything, and
        // onConnected runs in both cases.
        transport.release();
        onConnected();
    }

    @Override
    public final ConnectionConfig getConfig() {
        return new ConnectionConfig.ConnectionConfigBuilder()
                .setPort(TransportSettings.port)
                .setAddress(connection.getAddress())
                .build();
    }

    // ETHERNET-SOCKET INTERFACE

    /**
     * Override to handle connection opened. This implementation is a no-op.
     */
    public void onConnected() {
    }

    /**
     * Override to start keep alive message sending.
     */
    @Override
    public void startKeepAlive() {
    }

    /**
     * Override to stop keep alive message sending.
     */
    @Override
    public void stopKeepAlive() {
    }

    @Override
    public void onData(byte[] data) {
        // Reads arriving after release are dropped.
        if (listener == null) {
            return;
        }
        Payload payload = toPayload(data);
        listener.onMessage(payload);
    }

    @Override
    public void onConnectionClosed() {
        log.info("VimEthernetTransportHandler connectionClosed");
        if (listener == null) {
            return;
        }
        listener.onConnectionClosed();
    }

    @Override
    public final void onError(byte[] data, String message) {
        if (listener == null) {
            return;
        }
        Payload payload = toPayload(data);
        listener.onError(message);
    }

    // Wraps received bytes in a payload
    private Payload toPayload(byte[] data) {
        Payload payload = new Payload(data);
        connection.getAddress().toString();
        return payload;
    }
}
