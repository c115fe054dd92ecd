/*
 * Runs terminal identification on its own thread by turning transport callbacks into Event objects
 * on a blocking queue and handling them one at a time. The constructor creates the
 * TerminalIdentificationProcess and registers itself as the transport listener. run then asks the
 * process to connect and loops on the queue: Received events go to the process, and
 * ConnectionClosed or Terminate end the loop. Callbacks from the transport and terminate calls
 * from the process only enqueue, so all message handling happens on this thread in arrival order.
 */
package com.solralio.vim.internal.terminal_identification;

import com.solralio.vim.internal.terminal_connection.TerminalConnectionHandler;
import com.solralio.vim.internal.transport.Payload;
import com.solralio.vim.internal.transport.Transport;
import com.solralio.vim.internal.transport.TransportListener;
import com.solralio.vim.internal.util.ByteUtils;
import com.solralio.vim.internal.terminal_identification.protocol.TerminalIdentificationProcess;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the TIP (Terminal Identification Protocol) process on its own thread,
 * driven by events from the transport.
 */
public class TerminalIdentificationHandler extends Thread implements TransportListener, TerminationListener {

    private static final Logger logger = LoggerFactory.getLogger(TerminalIdentificationHandler.class);

    /**
     * Filled by the listener callbacks from any thread and drained only by run. A
     * LinkedBlockingQueue made without a capacity is bounded only by Integer.MAX_VALUE, so put
     * does not wait for space in practice.
     */
    private final BlockingQueue<Event> events = new LinkedBlockingQueue<>();
    /**
     * Read and cleared only on the loop thread, by a ConnectionClosed or Terminate event.
     */
    private boolean running = true;
    private final TerminalIdentificationProcess process;

    public TerminalIdentificationHandler(Transport transport, TerminalConnectionHandler terminalConnectionHandler) {
        this.process = new TerminalIdentificationProcess(this, transport, terminalConnectionHandler);

        // Listen to connection
        transport.setListener(this);
    }

    @Override
    public void run() {

        logger.info("Start {}", TerminalIdentificationHandler.class.getSimpleName());

        // Connecting before the loop starts means callbacks may already queue events, which wait
        // in the queue until take reaches them.
        process.connect();
        
        try {
            try {
                while (running) {
                    Event event = events.take();
                    if (null != event) {
                        // ConnectionClosed and Terminate events carry a null payload, so the data
                        // is read only when present, and only for the log line.
                        byte[] data = event.getPayload() == null ? null : event.getPayload().getData();
                        logger.debug("Handle event. Type:{} Load:{}", event.getType(), ByteUtils.bytesToString(data));
                        switch (event.getType()) {
                            case Received:
                                process.handleMessage(event.getPayload());
                                break;
                            case ConnectionClosed:
                                TerminalIdentificationProcess.logConnectionClosed();
                                running = false;
                                break;
                            case Terminate:
                                running = false;
                                break;
                        }
                    }
                }
            } catch (InterruptedException e) {
                logger.warn("Event loop interrupted:", e);
            }
        } catch (Exception e) {
            logger.error("Exception in event loop:", e);
            // InterruptedException is handled inside, so only unchecked exceptions get here, and
            // rethrowing one ends the thread without a declared checked exception.
            throw e;
        }

        logger.info("Exit {}", TerminalIdentificationHandler.class.getSimpleName());
    }

    @Override
    public final void onConnectFailed() {
        logger.error("VimTerminalIdentificationHandler onConnectFailed!");
    }

    @Override
    public final void onMessage(final Payload payload) {
        enqueue(new Event(EventType.Received, payload));
    }

    @Override
    public final void onConnectionClosed() {
        enqueue(connectionClosedEvent());
    }

    @Override
    public final void onError(final String text) {
        // A transport error ends identification the same way as a closed connection.
        enqueue(connectionClosedEvent());
    }

    private static Event connectionClosedEvent() {
        return new Event(EventType.ConnectionClosed, null);
    }

    /**
     * Enqueues the specified event onto the queue.
     *
     * @param event - The event to enqueue
     */
    private void enqueue(final Event event) {
        if (null == event) {
            return;
        }

        try {
            events.put(event);
        } catch (InterruptedException e) {
            logger.error("Failed to put event in queue:", e);
        }
    }

    @Override
    public final void terminate() {
        // The process calls this, often from within handleMessage on the loop thread itself. The
        // loop stops when it takes this event, after any events queued earlier.
        enqueue(new Event(EventType.Terminate, null));
    }
}
