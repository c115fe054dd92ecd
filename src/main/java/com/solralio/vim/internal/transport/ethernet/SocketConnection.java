package com.solralio.vim.internal.transport.ethernet;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns one socket with a reader thread and a writer thread. Received data, sends and closes all
 * pass through eventQueue and run on the writer thread in order, never concurrently with each
 * other.
 */
public class SocketConnection {
    private static final Logger log = LoggerFactory.getLogger(SocketConnection.class);

    /**
     * Unbounded, so put does not block.
     */
    private final BlockingQueue<SocketEvent> eventQueue = new LinkedBlockingQueue<>();
    private final InetSocketAddress address;
    private Socket socket;
    private SocketListener listener;
    private ReaderThread readerThread;
    private WriterThread writerThread;

    SocketConnection(InetSocketAddress addressValue, SocketListener listenerValue) {
        this.address = addressValue;
        this.listener = listenerValue;
    }

    SocketConnection(Socket socketValue, SocketListener listenerValue) {
        socket = socketValue;
        listener = listenerValue;
        // The address comes from the connected socket, so getConfig reports the peer.
        address = (InetSocketAddress) socket.getRemoteSocketAddress();
    }

    public final void setListener(SocketListener listenerValue) {
        listener = listenerValue;
    }

    /**
     * Connects if needed, then starts whichever threads are missing. Returns false only when
     * connecting fails; calling again while connected starts no new threads.
     */
    final synchronized boolean open() {
        if (!isConnected()) {
            if (!connectSocket(address)) {
                return false;
            }
        }

        if (socket != null) {
            if (writerThread == null) {
                writerThread = new WriterThread();
                writerThread.start();
            }

            if (readerThread == null) {
                readerThread = new ReaderThread();
                readerThread.start();
            }
        }
        return true;
    }

    final InetSocketAddress getAddress() {
        return address;
    }

    /**
     * The close is queued behind earlier sends, so pending data is written first.
     */
    public final void close() {
        enqueue(new SocketEvent(SocketEventType.CLOSE, null));
    }

    final void send(byte[] data) {
        // Copies the data so that later changes by the caller do not alter the queued bytes.
        enqueue(new SocketEvent(SocketEventType.SEND, Arrays.copyOf(data, data.length)));
    }

    public final boolean isConnected() {
        // Read once, as the writer thread may set it to null in between.
        Socket current = socket;
        return (current != null)
                && current.isConnected()
                && !current.isClosed();
    }

    // Private

    private boolean connectSocket(InetSocketAddress address) {
        boolean connected = false;
        try {
            Socket connecting = new Socket();
            // No timeout is given, so the caller blocks until the connect succeeds or fails.
            connecting.connect(address);
            // Set only once connected, so that a pending END of the old socket cannot close it.
            socket = connecting;
            connected = true;
        } catch (ConnectException ex) {
            log.error("Error connecting to " + address + ":", ex);
        } catch (IOException ex) {
            log.error("Error creating socket " + address + ":", ex);
        }
        return connected;
    }

    private void enqueue(SocketEvent event) {
        if (event == null) {
            return;
        }

        try {
            eventQueue.put(event);
        } catch (InterruptedException ex) {
            // On interruption the event is logged and dropped.
            log.error("Failed to put event in queue:", ex);
        }
    }

    // Reader Thread

    class ReaderThread
            extends Thread {
        private SocketConnection owner = SocketConnection.this;
        /**
         * The socket open when this reader was started; a socket connected later gets its own reader.
         */
        private final Socket socket = owner.socket;
        /**
         * Reads at most 9000 bytes at a time. Larger messages arrive as several DATA events and
         * are joined by the listener.
         */
        private final byte[] buffer = new byte[9000];
        private int bytesRead;
        private boolean running = true;

        ReaderThread() {
        }

        @Override
        public void run() {
            log.debug("Start " + ReaderThread.class.getSimpleName());
            readLoop();
            log.debug("Exit " + ReaderThread.class.getSimpleName());
        }

        // Reader

        /**
         * Reads from the socket's input stream and enqueues every read as SocketEvent, until the end of the input
         * stream is reached or reading fails.
         */
        private void readLoop() {
            // The loop ends only after an END event has been enqueued.
            while (running) {
                final SocketEvent event = readEvent();

                owner.enqueue(event);

                if (event.getType() == SocketEventType.END) {
                    running = false;
                }
            }
        }

        private SocketEvent readEvent() {
            SocketEvent event;
            try {
                bytesRead = socket.getInputStream().read(buffer);
                // -1 means the peer closed its side of the stream.
                if (bytesRead == -1) {
                    log.debug("End of socket input stream reached.");
                    event = endEvent();
                } else {
                    // Copies only the bytes read, because buffer is reused by the next read.
                    byte[] data = Arrays.copyOf(buffer, bytesRead);
                    event = new SocketEvent(SocketEventType.DATA, data);
                }
            } catch (Exception ex) {
                log.error("Unable to read from socket input stream: ", ex);
                event = endEvent();
            }
            return event;
        }

        private static SocketEvent endEvent() {
            return new SocketEvent(SocketEventType.END, null);
        }
    }

    // Writer Thread

    class WriterThread
            extends Thread {
        private SocketConnection owner = SocketConnection.this;
        private boolean running = true;

        WriterThread() {
        }

        @Override
        public void run() {
            log.info("Start " + WriterThread.class.getSimpleName());
            writeLoop();
            log.info("Exit " + WriterThread.class.getSimpleName());
        }

        // Event Processor

        /**
         * Takes the events from {@link #eventQueue} in the order they were enqueued: received data is passed to the
         * listener, send requests are written to the socket, and close and end events close the socket. An end event
         * also notifies the listener and stops this loop.
         */
        private void writeLoop() {
            try {
                while (running) {
                    // take blocks until an event arrives. The loop ends only on END or on
                    // interruption.
                    final SocketEvent event = owner.eventQueue.take();
                    if (event != null) {
                        switch (event.getType()) {
                        case SocketEventType.DATA:
                            if (owner.listener != null) {
                                owner.listener.onData(event.getData());
                            }
                            break;
                        case SocketEventType.SEND:
                            writeBytes(event.getData(), 1);
                            break;
                        // CLOSE only closes the socket. The blocked reader then fails and queues
                        // END, which notifies the listener.
                        // CLOSE and END hold the connection's lock, so an open() on another thread
                        // runs wholly before or after them.
                        case SocketEventType.CLOSE:
                            synchronized (owner) {
                                closeSocket();
                            }
                            break;
                        case SocketEventType.END:
                            synchronized (owner) {
                                // A socket connected before this END of the old one stays open and
                                // gets a new reader.
                                if ((owner.socket != null) && (owner.socket != owner.readerThread.socket)) {
                                    owner.readerThread = new ReaderThread();
                                    owner.readerThread.start();
                                    break;
                                }
                                closeSocket();
                                if (owner.listener != null) {
                                    owner.listener.onConnectionClosed();
                                }
                                // Clearing the threads lets a later open start fresh ones.
                                owner.readerThread = null;
                                owner.writerThread = null;
                                running = false;
                            }
                            break;
                        default:
                            break;
                        }
                    }
                }
            } catch (InterruptedException ex) {
                log.warn("Event loop interrupted:", ex);
            } catch (Exception ex) {
                log.error("Exception in event loop:", ex);
                throw ex;
            }
        }

        private void closeSocket() {
            if (owner.socket != null) {
                if (!owner.socket.isClosed()) {
                    try {
                        owner.socket.close();
                    } catch (IOException ex) {
                        log.error("Failed to close socket:", ex);
                    }
                }
                // A null socket makes isConnected false, and later writes only log.
                owner.socket = null;
                log.info("Connection closed");
            } else {
                log.warn("Connection already closed");
            }
        }

        private void writeBytes(byte[] bytes, int attempt) {
            if (owner.socket != null) {
                try {
                    OutputStream outputStream = owner.socket.getOutputStream();
                    outputStream.write(bytes);
                    outputStream.flush();
                } catch (IOException ex) {
                    log.error("Failed to write to socket output stream:", ex);
                    if (owner.listener != null) {
                        owner.listener.onError(bytes,
                                "Failed to write bytes (length:"
                                        + bytes.length
                                        + ") to socket. "
                                        + attempt
                                        + ". attempt. Message:"
                                        + ex.getMessage());
                    }
                    // Retries while attempt is at most 3, so at most four attempts are made. Each failed
                    // attempt is reported to the listener.
                    if (attempt <= 3) {
                        // retry, up to the fourth attempt
                        writeBytes(bytes, ++attempt);
                    }
                }
            } else {
                log.warn(
                        "Connection closed: Failed to write bytes (length:" + bytes.length
                                + ") to socket.");
            }
        }
    }

}
