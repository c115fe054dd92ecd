package com.solralio.vim.internal.transport.ethernet;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.*;

/**
 * An ECR initiated connection that is closed and at once opened again, before the END of its old
 * socket has been handled, keeps the new socket open and reads and writes on it.
 */
public class SocketConnectionTest {

    @Test
    public void aConnectionOpenedAgainRightAfterItsCloseStaysOpen() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            server.setSoTimeout(3000);
            for (int i = 0; i < 20; i++) {
                SocketConnection connection = new SocketConnection(
                        new InetSocketAddress("127.0.0.1", server.getLocalPort()), null);
                assertTrue(connection.open());
                try (Socket first = server.accept()) {
                    connection.close();
                    while (connection.isConnected()) {
                        Thread.onSpinWait();
                    }
                    assertTrue(connection.open());
                    connection.send(new byte[]{2});
                    try (Socket second = server.accept()) {
                        second.setSoTimeout(3000);
                        assertEquals(2, second.getInputStream().read());
                        Thread.sleep(50);
                        assertTrue(connection.isConnected());
                    }
                }
                connection.close();
            }
        }
    }
}
