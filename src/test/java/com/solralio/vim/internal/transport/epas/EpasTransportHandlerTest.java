/*
 * Exercises EpasTransportHandler on a real loopback socket pair, with the handler wrapping the
 * accepted side and the test's socket acting as the terminal. Most tests push bytes straight into
 * onData and compare the messages the listener collected. Each frame is a four-byte big-endian
 * length followed by UTF-8 JSON. The keep-alive test instead calls connect and reads what the
 * handler writes to the peer until the connection closes.
 */
package com.solralio.vim.internal.transport.epas;

import com.selnorix.VimBuilders;
import com.solralio.vim.api.common.CurrencyType;
import com.solralio.vim.api.common.LanguageType;
import com.solralio.vim.api.configuration.VimLogLevel;
import com.solralio.vim.internal.config.ConfigHolder;
import com.solralio.vim.internal.transport.Payload;
import com.solralio.vim.internal.transport.TransportListener;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.EOFException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * EPAS framing on the ECR's side: frames are cut out of socket reads however the reads fall,
 * keep-alives are not passed on, an incomplete frame is dropped after its reception timeout, and a
 * peer that stays silent is taken for a broken connection.
 */
public class EpasTransportHandlerTest {
    /**
     * Decoded message texts in arrival order, compared with List.of(...) by equals.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Gets one entry per onConnectionClosed, so the silent-peer test can wait on it with a
     * timeout.
     */
    private final BlockingQueue<String> closed = new LinkedBlockingQueue<>();
    private ServerSocket server;
    private Socket peer;
    private Socket accepted;
    private EpasTransportHandler handler;

    @BeforeClass
    public static void configure() throws Exception {
        ConfigHolder.getInstance().setConfig(VimBuilders.createVimConfig(
                Files.createTempDirectory("vim-logs").toString(), VimLogLevel.DEBUG, CurrencyType.EUR, LanguageType.English));
    }

    @Before
    public void connect() throws Exception {
        // Port 0 takes any free port; the peer connects to it, and accept returns the matching
        // server-side socket.
        server = new ServerSocket(0);
        peer = new Socket("127.0.0.1", server.getLocalPort());
        accepted = server.accept();
        handler = new EpasTransportHandler(accepted);
        handler.setListener(new TransportListener() {
            public void onMessage(Payload payload) {
                received.add(new String(payload.getData(), StandardCharsets.UTF_8));
            }

            public void onConnectFailed() {
            }

            public void onConnectionClosed() {
                closed.add("closed");
            }

            public void onError(String message) {
            }
        });
    }

    @After
    public void close() throws Exception {
        handler.release();
        peer.close();
        accepted.close();
        server.close();
    }

    /**
     * Builds a frame from the four-byte big-endian length of the UTF-8 bytes, followed by the
     * bytes. For example, {"a":1} is 7 bytes, so its frame is 11.
     */
    private static byte[] frame(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + data.length).putInt(data.length).put(data).array();
    }

    /**
     * Copies a, then b, into a new array.
     */
    private static byte[] join(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test
    public void twoFramesInOneReadGiveTwoMessages() {
        // Both frames arrive in one 22-byte call; each is cut out and passed on in order.
        handler.onData(join(frame("{\"a\":1}"), frame("{\"b\":2}")));
        assertEquals(List.of("{\"a\":1}", "{\"b\":2}"), received);
    }

    @Test
    public void aFrameSplitAcrossReadsGivesOneMessageWhenComplete() {
        byte[] whole = join(frame("{\"a\":1}"), frame("{\"b\":2}"));
        // The pieces are 0–2, 2–6, 6–14 and 14–22. The first frame ends at byte 11, so nothing is
        // passed on until the third piece, which also brings 3 bytes of the second frame's length.
        handler.onData(Arrays.copyOfRange(whole, 0, 2));
        handler.onData(Arrays.copyOfRange(whole, 2, 6));
        assertEquals(List.of(), received);
        handler.onData(Arrays.copyOfRange(whole, 6, 14));
        assertEquals(List.of("{\"a\":1}"), received);
        handler.onData(Arrays.copyOfRange(whole, 14, whole.length));
        assertEquals(List.of("{\"a\":1}", "{\"b\":2}"), received);
    }

    @Test
    public void anEmptyKeepAliveFrameIsNotPassedOn() {
        // A zero length with no body is dropped, whether it comes before another frame or alone.
        handler.onData(join(frame(""), frame("{\"a\":1}")));
        handler.onData(frame(""));
        assertEquals(List.of("{\"a\":1}"), received);
    }

    @Test
    public void anIncompleteFrameIsDroppedAfterFiveSeconds() throws Exception {
        // The first 7 of 14 bytes: the length and 3 bytes of the body, so the frame stays
        // incomplete.
        handler.onData(Arrays.copyOfRange(frame("{\"lost\":1}"), 0, 7));
        // Sleeps past the five-second reception timeout, so the next frame is read from a fresh
        // start rather than as the rest of the lost one.
        Thread.sleep(5500);
        handler.onData(frame("{\"b\":2}"));
        assertEquals(List.of("{\"b\":2}"), received);
    }

    @Test
    public void aSilentPeerGetsKeepAlivesAndIsDroppedAfterTenAndAHalfSeconds() throws Exception {
        long start = System.currentTimeMillis();
        // connect must return true on the already-open socket, and the elapsed time is measured
        // from just before it.
        assertTrue(handler.connect());
        DataInputStream in = new DataInputStream(peer.getInputStream());
        // The first thing the peer reads is a zero length, an empty keep-alive frame, arriving no
        // sooner than 4.5 s after the start.
        assertEquals("a keep-alive frame", 0, in.readInt());
        assertTrue(System.currentTimeMillis() - start >= 4500);
        // The peer never answers, so the close is expected within 10 more seconds and at least 10
        // s after the start.
        assertEquals("closed", closed.poll(10, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() - start >= 10000);
        // Reads any further keep-alives until end of stream, which shows the handler closed its
        // socket and not only reported the close.
        try {
            while (true) {
                assertEquals(0, in.readInt());
            }
        } catch (EOFException expected) {
            // the ECR closed the connection
        }
    }
}
