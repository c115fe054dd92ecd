package com.solralio.vim.internal.transport.epas;

import com.solralio.vim.internal.config.ConfigHolder;
import com.solralio.vim.internal.transport.Payload;
import com.solralio.vim.internal.transport.ethernet.EthernetTransportHandler;
import com.solralio.vim.internal.util.ByteUtils;
import com.solralio.vim.internal.protocol.EpasMessages;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EPAS framing on top of the ethernet transport. It prefixes outgoing messages with their length,
 * reassembles incoming frames from socket reads, sends keep alives and can detect a broken
 * connection.
 */
public class EpasTransportHandler
        extends EthernetTransportHandler {

    static final Logger log = LoggerFactory.getLogger(EpasTransportHandler.class);

    /**
     * One timer thread runs the keep alive, connection broken and reception timeout tasks.
     */
    private final Timer timer = new Timer();

    private TimerTask keepAliveTask;
    private TimerTask connectionBrokenTask;
    private TimerTask receptionTimerTask;
    private byte[] buffer;

    private final boolean connectionBrokenDetection =
            ConfigHolder.getInstance().getConfig().getConnectionBrokenDetection();
    /**
     * Guards startKeepAlive so that repeated sends do not reschedule the keep alive task.
     */
    private boolean keepAliveRunning = false;

    public EpasTransportHandler() {
        super();
    }

    public EpasTransportHandler(InetSocketAddress address) {
        super(address);
    }

    public EpasTransportHandler(Socket socket) {
        super(socket);
    }

    // Public

    @Override
    public final void onConnected() {
        log.info("VimEpasTransportHandler initialise");
        startKeepAlive();
    }

    @Override
    public final void release() {
        log.info("VimEpasTransportHandler unInitialise");
        stopKeepAlive();
        cancelReceptionTimer();
        // A cancelled Timer cannot schedule again, so keep alive cannot be restarted on this
        // handler after release.
        timer.cancel();
        super.release();
    }

    @Override
    public final void disconnect() {
        stopKeepAlive();
        cancelReceptionTimer();
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * Override to start keep alive task and timer.
     */
    @Override
    public final void startKeepAlive() {
        if (!keepAliveRunning) {
            log.info("Start keep alive");
            if (keepAliveTask != null) {
                keepAliveTask.cancel();
            }
            keepAliveTask = new KeepAliveTask(this);
            // First keep alive after 5 s, then every 5 s.
            timer.schedule(keepAliveTask, 5000, 5000);
            // The 10.5 s broken-connection window covers two 5 s keep alive periods with a margin.
            if (connectionBrokenDetection) {
                startConnectionBrokenTimer();
            }
            keepAliveRunning = true;
        }
    }

    /**
     * Override to stop keep alive task and timer.
     */
    @Override
    public final void stopKeepAlive() {
        log.info("Stop keep alive");
        if (keepAliveTask != null) {
            keepAliveTask.cancel();
            keepAliveTask = null;
        }
        cancelConnectionBrokenTimer();
        keepAliveRunning = false;
    }

    /**
     * Synchronized with onReceptionTimeout, which runs on the timer thread and also uses the buffer.
     */
    @Override
    public final synchronized void onData(byte[] data) {

        // Any received data shows the connection is alive, so the broken timer restarts its 10.5 s
        // window.
        if (keepAliveRunning && connectionBrokenDetection) {
            cancelConnectionBrokenTimer();
            startConnectionBrokenTimer();
        }

        // Bytes from earlier reads that did not form a complete frame are kept, and the new read
        // is appended.
        if (buffer == null) {
            buffer = data;
        } else {
            buffer = ByteUtils.concat(buffer, data);
        }

        // One read may carry several frames, so as many as possible are extracted. A fully
        // consumed buffer becomes null and ends the loop.
        while (!ByteUtils.isEmpty(buffer)) {

            byte[] payload = parseBuffer();
            // Null means no valid frame at the head; the bytes wait for more data or the reception
            // timeout.
            if (payload == null) {
                break;
            }
            // Zero-length payloads are not passed on to the listener.
            if (payload.length > 0) {
                super.onData(payload);
            }
        }

        if (ByteUtils.isEmpty(buffer)) {

            // Cancel the reception timer if there is no more data
            cancelReceptionTimer();

        } else {

            // There is still data in the buffer; this is usually the sign
            // for an incomplete message. Start a timer for its completion.
            cancelReceptionTimer();
            receptionTimerTask = new ReceptionTimeoutTask(this);
            // Incomplete data is dropped if not completed within 5 s. Each new read restarts this
            // timer.
            timer.schedule(receptionTimerTask, 5000);
        }
    }

    /**
     * Override to stop keep alive, cancel connection broken timer, and notify ethernet transport handler.
     */
    @Override
    public final void onConnectionClosed() {
        log.info("VimEpasTransportHandler connectionClosed");
        stopKeepAlive();
        cancelReceptionTimer();
        super.onConnectionClosed();
    }

    // Implemented Transport

    @Override
    public void send(Payload payload) {
        if ((payload == null) || (payload.getData() == null)) {
            log.error("Ignoring send without data");
            return;
        }
        // Mutates the caller's payload. An empty keep alive becomes a 4-byte frame.
        payload.setData(EpasMessages.prependLength(payload.getData()));
        int frameLength = payload.getData().length;
        // 32765 bytes is the largest frame the terminal handles; larger frames are still sent.
        if (frameLength > 32765) {
            log.warn("Message size ({} bytes) larger than max size ({} bytes) the terminal can handle. Trying to send anyway...",
                    frameLength, 32765);
        }
        super.send(payload);
        // Only frames that carry data start keep alive, and this is a no-op while it is already
        // running.
        if (payload.getData().length > 4) {
            startKeepAlive();
        }
    }

    // Connection Broken Detection

    private void startConnectionBrokenTimer() {
        log.trace("(Re)starting connection broken timer");
        if (connectionBrokenTask != null) {
            connectionBrokenTask.cancel();
        }
        // On timeout, stops keep alive and queues a close. The reader then fails, and its END
        // event reports the closure to the listener.
        connectionBrokenTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    log.error("Broken connection detected!");
                    stopKeepAlive();
                    connection.close();
                } catch (Exception ex) {
                    log.error("ConnectionBrokenTimeout exception: ", ex);
                }
            }
        };
        timer.schedule(connectionBrokenTask, 10500L);
    }

    private void cancelConnectionBrokenTimer() {
        if (connectionBrokenTask != null) {
            connectionBrokenTask.cancel();
            connectionBrokenTask = null;
        }
    }

    // Message Reception Timeout

    /**
     * Discards the incomplete message in the internal buffer when its completion has not been reported by the
     * message parser within the reception timeout.
     */
    protected synchronized void onReceptionTimeout() {
        // Runs on the timer thread.
        log.warn(
                "Message reception timeout after {} seconds. Discarding incomplete message: '{}'",
                5,
                ByteUtils.toHex(buffer));
        buffer = null;
    }

    private void cancelReceptionTimer() {
        if (receptionTimerTask != null) {
            receptionTimerTask.cancel();
            receptionTimerTask = null;
        }
    }

    // Parsing the Buffer

    /**
     * Try to parse the buffer. If a valid message was found, it is removed from the buffer and returned. Otherwise,
     * null is returned and the buffer remains intact.
     *
     * @return Parsed message or null.
     */
    protected byte[] parseBuffer() {
        // A valid frame replaces buffer with the remainder. Invalid data is kept unchanged as the
        // remainder.
        final MessageParser parser = new MessageParser(buffer);

        parser.parse();

        buffer = parser.getRemainder();

        return parser.getPayload();
    }
}
