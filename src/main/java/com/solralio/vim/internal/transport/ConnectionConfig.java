/*
 * Holds a socket address, built through a nested builder whose setters return the builder itself
 * so calls can be chained before build().
 */
package com.solralio.vim.internal.transport;

import java.net.InetSocketAddress;

public class ConnectionConfig {
    private final InetSocketAddress address;

    /**
     * Reachable only through the builder; the address reference is copied at build time, so later
     * builder changes leave this instance unchanged.
     */
    private ConnectionConfig(ConnectionConfigBuilder connectionConfigBuilder) {
        address = connectionConfigBuilder.address;
    }

    public final InetSocketAddress getAddress() {
        return address;
    }

    public static final class ConnectionConfigBuilder {
        private int port;
        private InetSocketAddress address;

        public final ConnectionConfigBuilder setPort(int portVal) {
            port = portVal;
            return this;
        }

        public final ConnectionConfigBuilder setAddress(InetSocketAddress addressValue) {
            address = addressValue;
            return this;
        }

        public final ConnectionConfig build() {
            return new ConnectionConfig(this);
        }
    }
}
