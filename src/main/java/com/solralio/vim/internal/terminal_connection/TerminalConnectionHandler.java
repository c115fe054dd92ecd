package com.solralio.vim.internal.terminal_connection;

import com.solralio.vim.api.events.TerminalConnectEvent;
import com.solralio.vim.api.events.TerminalReadyEvent;
import com.solralio.vim.api.events.VimErrorEvent;
import com.solralio.vim.api.listeners.TerminalConnectListener;
import com.solralio.vim.api.listeners.VimListener;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.terminal_identification.protocol.TerminalSession;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes terminal connection events from the identification processes to the ECR's listeners and
 * keeps the sessions of the terminals that became ready, keyed by serial number.
 */
public class TerminalConnectionHandler {

    private static final Logger logger = LoggerFactory.getLogger(TerminalConnectionHandler.class);

    private final List<VimListener> vimListeners = new CopyOnWriteArrayList<>();
    private volatile TerminalConnectListener terminalConnectListener;
    private final Map<String, TerminalSession> sessions = new ConcurrentHashMap<>();

    public final void addVimListener(VimListener listener) {
        vimListeners.add(listener);
    }

    public final void setTerminalConnectListener(TerminalConnectListener listener) {
        terminalConnectListener = listener;
    }

    /**
     * A terminal has identified itself; the connect listener accepts or rejects it through the
     * event.
     */
    public final void onTerminalConnectionEventHandler(TerminalConnection connection) {
        TerminalConnectEvent event = new TerminalConnectEvent.Builder()
                .terminalInformation(connection.getTerminalInformation())
                .terminalConnection(connection)
                .build();
        TerminalConnectListener listener = terminalConnectListener;
        if (listener == null) {
            logger.error("terminalConnectListener missing! Cannot report connecting terminal: {}", event);
            return;
        }
        listener.onTerminalConnect(event);
    }

    /**
     * An accepted terminal's protocol stack is up; its session replaces any earlier one of the same
     * terminal and every VimListener gets onTerminalReady.
     */
    public final void onTerminalReadyEventHandler(TerminalSession session) {
        sessions.put(session.getTerminalInformation().getSerialNumber(), session);
        TerminalReadyEvent event = new TerminalReadyEvent.Builder()
                .terminal(session.getTerminal())
                .build();
        for (VimListener listener : vimListeners) {
            listener.onTerminalReady(event);
        }
    }

    public final void onVimErrorEventHandler(VimErrorEvent event) {
        for (VimListener listener : vimListeners) {
            listener.onVimError(event);
        }
    }

    /**
     * Whether a terminal with the same serial number has become ready before.
     */
    public final boolean isTerminalAlreadyConnected(TerminalInformation terminalInformation) {
        return sessions.containsKey(terminalInformation.getSerialNumber());
    }

    /**
     * Closes the protocol handler of every terminal session and forgets the sessions.
     */
    public final void closeAll() {
        for (TerminalSession session : sessions.values()) {
            logger.info("Closing terminal: {}", session.getTerminalInformation().getSerialNumber());
            session.getConnection().close();
        }
        sessions.clear();
    }
}
