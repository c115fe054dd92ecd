/*
 * Tests the event loop's per-target timers against one session, using a Transport proxy that
 * returns null for every call, so no response can ever arrive. Each test first puts a request in
 * the session's service or device slot. It then arms a timer on the loop with a timeout handler
 * bound to that session and a Recorder listener. Finally it checks whether onTimeout arrives,
 * when, and whether the slot is still in use.
 */
package com.solralio.vim.internal.protocol.epas;

import com.solralio.vim.Recorder;
import com.solralio.vim.api.common.TimeoutReason;
import com.solralio.vim.api.listeners.AdminResultListener;
import com.solralio.vim.api.listeners.InputResultListener;
import com.solralio.vim.api.listeners.TransactionResultListener;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.protocol.MessageTarget;
import com.solralio.vim.internal.protocol.epas.dialogs.DialogTimeoutHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.InputTimeoutHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.TransactionTimeoutHandler;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.transport.Transport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.*;

/**
 * Timeouts of requests the terminal leaves unanswered, through the event loop's own timers and the
 * engine's timeout handlers. The engine arms 60 s for each request; here the same timers run 1 s.
 */
public class EventLoopTimeoutTest {
    /**
     * Session for ECR "1", the same ID the timers are started with.
     */
    private final SessionRegistry sessions = new SessionRegistry();
    private final EpasSession session = sessions.getOrCreate("1");
    private final Recorder listener = new Recorder();
    private EventLoop loop;

    @Before
    public void start() {
        // The serial number set here is the terminal ID that the timeout reason reports.
        TerminalContext terminal = new TerminalContext();
        terminal.update(new TerminalInformation.Builder().serialNumber("T-1").build());
        // Sends go nowhere: the terminal never answers.
        loop = new EventLoop(sessions, terminal, (Transport) Proxy.newProxyInstance(Transport.class.getClassLoader(),
                new Class<?>[]{Transport.class}, (proxy, method, args) -> null));
        // Started before each test arms its timers, and quit after it.
        loop.start();
    }

    @After
    public void stop() {
        loop.quit();
    }

    @Test
    public void anUnansweredRequestEndsItsSlotAndReachesItsListenersOnTimeout() throws Exception {
        Recorder input = new Recorder();
        // Both slots are filled first, and each timeout handler is expected to clear its own slot,
        // which is checked at the end.
        session.startServiceRequest(new SaleToPOIRequest(), listener.as(TransactionResultListener.class));
        session.startDeviceRequest(new SaleToPOIRequest(), input.as(InputResultListener.class));
        // Service and device each get their own 1 s timer, one per MessageTarget.
        loop.startWithTimeout(MessageTarget.Service, 1,
                new TransactionTimeoutHandler(session, listener.as(TransactionResultListener.class)), "1");
        loop.startWithTimeout(MessageTarget.Device, 1,
                new InputTimeoutHandler(session, input.as(InputResultListener.class)), "1");
        // The reason carries the session's ECR ID and the serial number given to the
        // TerminalContext.
        TimeoutReason reason = listener.await("onTimeout", TimeoutReason.class);
        assertEquals("1", reason.getEcrId());
        assertEquals("T-1", reason.getTerminalId());
        input.await("onTimeout", TimeoutReason.class);
        assertFalse(session.isServiceRequestInProgress());
        assertFalse(session.isDeviceRequestInProgress());
    }

    @Test
    public void aSentRequestTimesOutAfterTheTimeoutItWasSentWith() throws Exception {
        SaleToPOIRequest request = new SaleToPOIRequest();
        request.MessageHeader = new MessageHeader();
        request.MessageHeader.SaleID = "1";
        session.startServiceRequest(request, listener.as(AdminResultListener.class));
        // sendRequest arms the timer itself with the 1 s passed to it, so no separate
        // startWithTimeout is made.
        loop.sendRequest(request, MessageTarget.Service, 1,
                new DialogTimeoutHandler(session, listener.as(AdminResultListener.class)));
        listener.await("onTimeout", TimeoutReason.class);
    }

    @Test
    public void aCancelledTimeoutNeverFires() throws Exception {
        session.startServiceRequest(new SaleToPOIRequest(), listener.as(AdminResultListener.class));
        loop.startWithTimeout(MessageTarget.Service, 1,
                new DialogTimeoutHandler(session, listener.as(AdminResultListener.class)), "1");
        // Cancelled right after arming. The 1.5 s poll outlasts the 1 s timeout, and the slot
        // stays in use because no handler ran.
        loop.cancelTimeout(MessageTarget.Service);
        assertNull(listener.poll("onTimeout", TimeoutReason.class, 1500));
        assertTrue(session.isServiceRequestInProgress());
    }

    @Test
    public void aDelayedTimeoutFiresOnlyAtItsNewTime() throws Exception {
        session.startServiceRequest(new SaleToPOIRequest(), listener.as(AdminResultListener.class));
        loop.startWithTimeout(MessageTarget.Service, 1,
                new DialogTimeoutHandler(session, listener.as(AdminResultListener.class)), "1");
        // The timer is moved to its new time. The 2 s poll passes the old 1 s deadline with no
        // timeout, and the await then catches the later one.
        loop.extendTimeout(MessageTarget.Service, 3);
        assertNull(listener.poll("onTimeout", TimeoutReason.class, 2000));
        listener.await("onTimeout", TimeoutReason.class);
    }
}
