/*
 * Immutable description of a terminal's TCP link, made only through its Builder. Builder.build
 * checks that the initiation and management types are set. The private constructor then copies the
 * builder's three fields into final fields, which the getters return. The socket address is the
 * one value allowed to stay null, and toString then prints it as "null".
 */
package com.solralio.vim.api.terminal_information.terminal_connection;

import java.net.InetSocketAddress;

/**
 * How a terminal is connected over TCP: the socket address, which side opened the connection and
 * whether it stays open or lasts one session.
 */
public class TcpTerminalConnection {

    /**
     * Null when the builder was never given an address, so callers of getSocketAddress have to
     * allow for that.
     */
    private final InetSocketAddress socketAddress;
    private final ConnectionInitiationType connectionInitiationType;
    private final ConnectionManagementType connectionManagementType;

    public InetSocketAddress getSocketAddress() {
        return socketAddress;
    }

    public ConnectionInitiationType getConnectionInitiationType() {
        return connectionInitiationType;
    }

    public ConnectionManagementType getConnectionManagementType() {
        return connectionManagementType;
    }

    @Override
    public String toString() {
        return "TcpTerminalConnection{" +
                "socketAddress=" + socketAddress +
                ", connectionInitiationType=" + connectionInitiationType +
                ", connectionManagementType=" + connectionManagementType +
                '}';
    }

    /**
     * Reached only from Builder.build after both types were checked, so the two type fields are
     * never null here. Changing the builder afterwards does not affect this instance.
     */
    private TcpTerminalConnection(Builder builder) {
        this.socketAddress = builder.socketAddress;
        this.connectionInitiationType = builder.connectionInitiationType;
        this.connectionManagementType = builder.connectionManagementType;
    }

    /**
     * The initiation and management types are required. The socket address may stay null when the
     * transport has none to report.
     */
    public static final class Builder {

        private InetSocketAddress socketAddress;
        private ConnectionInitiationType connectionInitiationType;
        private ConnectionManagementType connectionManagementType;

        public Builder() {
        }

        public final Builder socketAddress(InetSocketAddress socketAddress) {
            this.socketAddress = socketAddress;
            return this;
        }

        public final Builder connectionInitiationType(ConnectionInitiationType connectionInitiationType) {
            this.connectionInitiationType = connectionInitiationType;
            return this;
        }

        public final Builder connectionManagementType(ConnectionManagementType connectionManagementType) {
            this.connectionManagementType = connectionManagementType;
            return this;
        }

        /**
         * The initiation type is checked first, so when both types are missing the exception names
         * that one. The builder is not cleared, so it can build again, each call giving a new
         * instance with the builder's current values.
         */
        public final TcpTerminalConnection build() {
            if (connectionInitiationType == null) {
                throw new IllegalArgumentException("Connection initiation type is required.");
            }
            if (connectionManagementType == null) {
                throw new IllegalArgumentException("Connection management type is required.");
            }
            return new TcpTerminalConnection(this);
        }
    }
}
