package com.solralio.vim.internal.protocol.epas;

import com.solralio.vim.api.common.TimeoutReason;
import com.solralio.vim.api.listeners.TimeoutListener;
import com.solralio.vim.api.listeners.VimApiListener;
import com.solralio.vim.internal.transport.Payload;
import com.solralio.vim.internal.transport.Transport;
import com.solralio.vim.internal.util.ByteUtils;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.MessageTarget;
import com.solralio.vim.internal.protocol.TimeoutSpec;
import com.solralio.vim.internal.protocol.TransportEvent;
import com.solralio.vim.internal.protocol.epas.dialogs.RequestDispatcher;
import com.solralio.vim.internal.protocol.epas.dialogs.ResponseDispatcher;
import com.solralio.vim.internal.protocol.epas.json.MessageEnvelopeConverter;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.MessageEnvelope;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageClass;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.SaleToPOIResponse;

import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** EventLoop class
 *
 *  Processes events for a terminal connection on its own thread.
 *  Handled events:
 *  - messages to send to the terminal
 *  - messages received from the terminal
 *  - timeouts
 *  - quit
 *
 */
public class EventLoop extends Thread implements ProtocolListener
{
    /** logger instance. */
    private static final Logger logger = LoggerFactory.getLogger(EventLoop.class);
    /** listener instance. */
    private VimApiListener listener;
    /** Becomes false when quit event is received */
    private boolean running = true;
    /** Main event queue.*/
    private final BlockingQueue<EpasMessages> eventQueue = new LinkedBlockingQueue<>();
    /** timers container */
    private final TimeoutScheduler timers = new TimeoutScheduler();
    /** ecr protocols */
    private final SessionRegistry ecrRegistry;
    /** info about terminal. */
    final TerminalContext terminalInfo;
    /** Transport used for communication. */
    private final Transport transport;


    /**
     * EventLoop constructor.
     *
     * @param ecrRegistry terminal set
     * @param context terminal related information holder
     * @param transport transport protocol instance
     */
    EventLoop(SessionRegistry ecrRegistry,
        TerminalContext context,
        Transport transport) {
        this.ecrRegistry = ecrRegistry;
        this.terminalInfo = context;
        this.transport = transport;
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    final void setListener(VimApiListener listener) {
        this.listener = listener;
    }

    /**
     * Start event queue. Handles events from the queue one by one
     * until a quit event is received.
     */
    @Override
    public void run() {
        logger.info("Start {}", EventLoop.class.getSimpleName());
        try {
            // running is only written on this thread, in the Quit case. A quit requested from
            // elsewhere must therefore go through the queue.
            while (running) {
                EpasMessages event = eventQueue.take();
                if(event != null) {
                    logger.info("TerminalId:{} Handle event. Type:{} Load:{}",
                            this.terminalInfo.getTerminalId(), event.getEvent(), event.getMessageText());
                    // Log details of a timeout event
                    boolean isTimeout = event.getEvent() == TransportEvent.Timeout &&
                            event.getTimeoutSpec() != null;
                    if (isTimeout) {
                        TimeoutSpec timeout = event.getTimeoutSpec();
                        logger.warn("TerminalId:{} EcrId:{} Timeout occurred! Type:{} Timeout in seconds:{} " +
                                "Has listener:{}", this.terminalInfo.getTerminalId(), timeout.getEcrId(), timeout.getKind(),
                                timeout.getTimeout(), timeout.getTimeoutListener() != null);
                    }
                    switch (event.getEvent()) {
                        case Received:
                            // This is received message from terminal
                            String receiveMsg = event.getMessageText();
                            MessageEnvelopeConverter converter = new MessageEnvelopeConverter();
                            // A null envelope, like an invalid one, leads to the message being
                            // discarded below.
                            MessageEnvelope envelope = converter.toMessage(receiveMsg);
                            boolean isValid = envelope != null && envelope.isValid();
                            boolean isLoginResp = false;
                            boolean discardMsg = false;
                            if(!isValid) {
                                logger.error("TerminalId:{} Received invalid message from terminal. Message:{}",
                                        this.terminalInfo.getTerminalId(), ByteUtils.format(event.getMessageText()));
                                discardMsg = true;
                            } else {
                                boolean isEvent = false;
                                if (envelope.isRequest()) {
                                    MessageHeader hdr = envelope.getRequest().MessageHeader;
                                    // Event notifications skip the SaleID and login checks below.
                                    // They are dispatched even when the id is unknown or the
                                    // session is logged out.
                                    isEvent = hdr.MessageClass == MessageClass.Event &&
                                            hdr.MessageType == MessageType.Notification &&
                                            hdr.MessageCategory == MessageCategory.Event;
                                }
                                // Check if received message is correct
                                if (!isEvent) {
                                    String id;
                                    if (envelope.isRequest()) {
                                        id = envelope.getRequest().MessageHeader.SaleID;
                                    } else {
                                        // A valid envelope that is not a request is handled as a
                                        // response, so the SaleID is read from the response
                                        // header.
                                        isLoginResp = envelope.isResponse()
                                                && envelope.getResponse().LoginResponse != null;
                                        id = envelope.getResponse().MessageHeader.SaleID;
                                    }
                                    // Messages are checked with contains before getOrCreate, so a
                                    // reply carrying an unknown SaleID never creates a session for
                                    // that id.
                                    if(!ecrRegistry.contains(id)) {
                                        logger.error("TerminalId:{} Discarding message from terminal with " +
                                                        "unknown EcrId:{}. Message:{}",
                                                this.terminalInfo.getTerminalId(), id, event.getMessageText());
                                        discardMsg = true;
                                    } else {
                                        EpasSession session = ecrRegistry.getOrCreate(id);
                                        // While the session is logged out, the only message let
                                        // through is a login response. Requests and other
                                        // responses from the terminal are dropped.
                                        if (session.isLoggedOut() && !isLoginResp) {
                                            // If logged out, then reject all messages except login response
                                            logger.error("TerminalId:{} Discarding message from terminal because" +
                                                    " we are logged out. Message:{}",
                                                    this.terminalInfo.getTerminalId(), event.getMessageText());
                                            discardMsg = true;
                                        }
                                    }
                                }
                            }
                            // A discarded message is only logged. Nothing is dispatched and no
                            // reply goes back to the terminal.
                            if (!discardMsg) {
                                // Based on contents of message we run different dispatchers
                                if (envelope.isRequest()) {
                                    SaleToPOIRequest req = envelope.getRequest();
                                    String id = req.MessageHeader.SaleID;
                                    // Requests get the API listener so they can reach the
                                    // application. Responses below get the terminal context
                                    // instead.
                                    RequestDispatcher rd = new RequestDispatcher(ecrRegistry.getOrCreate(id), this,
                                            listener);
                                    rd.dispatch(req);
                                } else if (envelope.isResponse()) {
                                    SaleToPOIResponse resp = envelope.getResponse();
                                    String id = resp.MessageHeader.SaleID;
                                    ResponseDispatcher rd = new ResponseDispatcher(ecrRegistry.getOrCreate(id),
                                            this.terminalInfo, this);
                                    rd.dispatch(resp);
                                }
                            }
                        break;
                        case Send:
                            TimeoutSpec timeoutSpec = event.getTimeoutSpec();
                            // if present then a timeout is started for the request being sent
                            if (timeoutSpec != null && timeoutSpec.getTimeoutListener() != null) {
                                // register timeout
                                this.startWithTimeout(timeoutSpec.getKind(), timeoutSpec.getTimeout(),
                                        timeoutSpec.getTimeoutListener(), timeoutSpec.getEcrId());
                            }
                            // This is request to send message
                            byte[] message = ByteUtils.stringToBytes(event.getMessageText());
                            // The message text is sent in the form ByteUtils.stringToBytes gives it,
                            // with no framing added here.
                            transport.send(new Payload(message));
                        break;
                        case Timeout:
                            // Here timeout occurred
                            TimeoutSpec spec = event.getTimeoutSpec();
                            // The timer for this target is dropped before the listener is told. A
                            // later extend or cancel for the same target then finds nothing left
                            // to act on.
                            this.timers.cancel(spec.getKind());
                            TimeoutListener timeoutListener = spec.getTimeoutListener();
                            if (timeoutListener != null) {
                                String ecrId = spec.getEcrId();
                                // The listener runs on its own new thread, so a slow or blocking
                                // onTimeout never stalls the loop. It may also queue new events
                                // without waiting on this thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        TimeoutReason reason = new TimeoutReason.Builder().ecrId(ecrId)
                                                .terminalId(terminalInfo.getTerminalId()).build();
                                        timeoutListener.onTimeout(reason);
                                    }
                                }).start();
                            }
                        break;
                        case Quit:
                            // When quit event occurred then we terminate loop.
                            running = false;
                        break;
                        default:
                        break;
                    }
                }
            }
        } catch (InterruptedException ex) {
            // An interrupt ends the loop quietly, and events still in the queue are never handled.
            logger.warn("Event loop interrupted:", ex);
        } catch (Exception ex) {
            logger.error("Exception in event loop:", ex);
            // Any other exception is logged and rethrown. That ends this thread, and no more
            // events for this terminal are processed.
            throw ex;
        }
        logger.info("Exit {}", EventLoop.class.getSimpleName());
    }

    // Send message api
    /**
     * Enqueue SaleToPOIRequest to send in protocol queue.
     *
     * @param request the request
     * @param target which condition sends a request
     * @param timeout time by which the terminal must answer; a timer is started only when a listener is given
     * @param listener listener responsible for timeout handling
     */
    public final void sendRequest(SaleToPOIRequest request, MessageTarget target, int timeout,
                                  TimeoutListener listener) {
        EpasMessages event = new EpasMessages(TransportEvent.Send);
        if(listener != null) {
            String id = request.MessageHeader.SaleID;
            event.setTimeoutSpec(new TimeoutSpec(target, timeout, listener,id));
        }
        MessageEnvelope envelope = new MessageEnvelope(request);
        event.setMessageText(new MessageEnvelopeConverter().toText(envelope));
        enqueue(event);
    }

    /**
     * Enqueues a response message to be sent to the terminal.
     *
     * @param response to response for given ECR
     */
    @Override
    public final void handleResponse(SaleToPOIResponse response) {
        // Responses are queued without a TimeoutSpec, so sending one never starts a timer.
        EpasMessages event = new EpasMessages(TransportEvent.Send);
        MessageEnvelope envelope = new MessageEnvelope(response);
        event.setMessageText(new MessageEnvelopeConverter().toText(envelope));
        enqueue(event);
    }


    // Timer events section
    /**
     * Run timer event to handle timeout when request was not performed by terminal in given timeout
     *
     * @param target which condition sends a request
     * @param timeout time by which action should be performed by terminal before timeout
     * @param listener listener responsible for timeout handling
     * @param ecrId associated with request that should be protected with timeout
     */
    @Override
    public final void startWithTimeout(MessageTarget target, int timeout, TimeoutListener listener, String ecrId) {
        // A timer is only scheduled for a positive timeout with a listener. Otherwise the request
        // is sent without a timeout.
        if (timeout > 0 && listener != null) {
            this.timers.schedule(target, new TimerTask() {
                @Override
                public final void run() {
                    // This runs on the timer's thread. It only queues a Timeout event, so the
                    // timeout handling and the timers.cancel call happen on the loop thread, in
                    // order with the other events.
                    try {
                        EpasMessages event = new EpasMessages(TransportEvent.Timeout);
                        // The spec is rebuilt from the captured values, so the Timeout event
                        // carries the same target, timeout, listener and ecrId given at
                        // scheduling.
                        event.setTimeoutSpec(new TimeoutSpec(target,timeout, listener,ecrId));
                        enqueue(event);
                    } catch (Exception ex) { logger.error("OnTimeout Exception: ", ex); }
                }
            }, timeout);
        }
    }

    /**
     * Cancel timer event opened by request that has been fulfilled at proper time.
     *
     * @param target which condition sends a request
     */
    @Override
    public final void cancelTimeout(MessageTarget target) {
        this.timers.cancel(target);
    }

    /**
     * Adds delay to expiration time for target.
     *
     * @param target which condition sends a request
     * @param timeout time by which action should be performed by terminal before timeout
     */
    @Override
    public final void extendTimeout(MessageTarget target, int timeout) {
        this.timers.extend(target, timeout);
    }

    // Protocol commands section
    /**
     * This method is called when we want to close connection.
     */
    @Override
    public final void disconnect() {
        this.transport.disconnect();
    }

    /**
     * Starts keep alive.
     */
    @Override
    public final void startKeepAlive() {
        this.transport.startKeepAlive();
    }

    /**
     * Stops keep alive.
     */
    @Override
    public final void stopKeepAlive() {
        this.transport.stopKeepAlive();
    }


    /** Cancels all timers */
    final void cancelAllTimeouts() {
        this.timers.cancelAll();
    }

    /**
     * Adds quit event to queue. Terminates event thread.
     */
    final void quit() {
        // The queue is FIFO, so events queued before Quit, such as pending sends, are still
        // handled before the loop stops.
        enqueue(new EpasMessages(TransportEvent.Quit));
    }

    /**
     * Adds event to queue for EventLoop.
     *
     * @param event to enqueue
     */
    final void enqueue(EpasMessages event) {
        if(event == null){
            return;
        }
        try {
            eventQueue.put(event);
        } catch (InterruptedException ex) {
            // If the calling thread is interrupted while putting, the event is not queued and is
            // lost.
            logger.error("Failed to put event in queue:", ex);
        }
    }
}
