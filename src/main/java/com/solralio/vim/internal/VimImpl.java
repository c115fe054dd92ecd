/*
 * Runs the SDK's lifecycle around one listening server socket. The constructor sets up the file
 * log, publishes the configuration and the collected system information through ConfigHolder and
 * stores the port in TransportSettings. initialise binds the port and starts a thread running
 * acceptTerminals, which hands each accepted socket to a new TerminalIdentificationHandler.
 * unInitialise closes the socket, which ends that loop, waits for the thread and then calls
 * closeAll. The listeners are registered on the one TerminalConnectionHandler that every
 * identification handler is given.
 */
package com.solralio.vim.internal;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.FileAppender;
import com.solralio.vim.api.Vim;
import com.solralio.vim.api.configuration.VimConfig;
import com.solralio.vim.api.configuration.VimConnectMode;
import com.solralio.vim.api.events.VimErrorEvent;
import com.solralio.vim.api.listeners.TerminalConnectListener;
import com.solralio.vim.api.listeners.VimListener;
import com.solralio.vim.internal.config.ConfigHolder;
import com.solralio.vim.internal.system_information_collector.SystemInformation;
import com.solralio.vim.internal.terminal_connection.TerminalConnectionHandler;
import com.solralio.vim.internal.terminal_identification.TerminalIdentificationHandler;
import com.solralio.vim.internal.terminal_identification.protocol.ConnectedTerminalCounter;
import com.solralio.vim.internal.terminal_identification.transport.TipSocketConnection;
import com.solralio.vim.internal.transport.TransportSettings;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SDK instance. Creating it stores the configuration and the system information, and points
 * the SDK's log at a file in the log location. In TerminalConnectMode, initialise listens on the
 * terminal listening port and runs the identification of each terminal that connects.
 */
public class VimImpl implements Vim {

    private static final Logger logger = LoggerFactory.getLogger(VimImpl.class);

    /**
     * Logback logger the file appender is attached to; as a package prefix, its appenders also
     * serve the loggers named below it.
     */
    private static final String SDK_LOGGER_NAME = "com.solralio.vim";
    private static final String LOG_FILE_NAME = "vim.log";
    /**
     * Name under which the appender is found again and replaced when another VimImpl is created.
     */
    private static final String FILE_APPENDER_NAME = "VIM_FILE";

    private final VimConfig config;
    private final TerminalConnectionHandler terminalConnectionHandler = new TerminalConnectionHandler();
    /**
     * Set only after a successful bind and cleared by unInitialise; both it and listeningThread
     * are only touched inside the synchronized initialise and unInitialise.
     */
    private ServerSocket serverSocket;
    private Thread listeningThread;

    public VimImpl(VimConfig config) {
        this.config = config;
        // Logging is set up first so that the creation message below already goes to the file.
        configureLogging(config);
        ConfigHolder.getInstance().setConfig(config);
        ConfigHolder.getInstance().setSystemInformation(SystemInformation.collect());
        // A static field, so the last VimImpl created sets the port for the whole process.
        TransportSettings.port = config.getTerminalListeningPort();
        logger.info("Vim created: {}", config);
    }

    @Override
    public final void addVimListener(VimListener listener) {
        terminalConnectionHandler.addVimListener(listener);
    }

    @Override
    public final void setTerminalConnectListener(TerminalConnectListener listener) {
        terminalConnectionHandler.setTerminalConnectListener(listener);
    }

    /**
     * Starts listening for terminals. A port that cannot be listened on is reported to the
     * VimListeners as a VimErrorEvent.
     */
    @Override
    public final synchronized void initialise() {
        logger.info("Vim initialising...");
        // A second call while listening only warns, so a running listener is never replaced.
        if (serverSocket != null) {
            logger.warn("Vim already initialised");
            return;
        }
        // Only TerminalConnectMode is handled; any other mode logs an error and leaves the
        // instance uninitialised.
        if (config.getConnectMode() != VimConnectMode.TerminalConnectMode) {
            logger.error("Connect mode not supported: {}", config.getConnectMode());
            return;
        }

        final int port = config.getTerminalListeningPort();
        final ServerSocket server;
        try {
            // Created unbound because setReuseAddress has to be set before the socket is bound.
            server = new ServerSocket();
            // Lets a second initialise bind the port again right after unInitialise.
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            logger.error("Cannot listen for terminals on port " + port + ":", e);
            terminalConnectionHandler.onVimErrorEventHandler(new VimErrorEvent.Builder()
                    .timestamp(new Date())
                    .errorMessage("Cannot listen for terminals on port " + port + ": " + e.getMessage())
                    .build());
            return;
        }
        serverSocket = server;
        // Reset only after the port is bound, so a failed start leaves it untouched.
        ConnectedTerminalCounter.reset();

        // The accept loop blocks, so it runs on its own thread and initialise returns straight
        // away.
        listeningThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptTerminals(server);
            }
        });
        listeningThread.start();
        logger.info("Listening for terminals on port {}", port);
    }

    /**
     * Stops listening and closes the protocol handler of each connected terminal.
     */
    @Override
    public final synchronized void unInitialise() {
        logger.info("Vim uninitialising...");
        if (serverSocket != null) {
            try {
                // Closing makes the blocked accept in acceptTerminals throw, and isClosed then
                // ends its loop.
                serverSocket.close();
            } catch (IOException e) {
                logger.error("Failed to close listening socket:", e);
            }
            serverSocket = null;
        }
        if (listeningThread != null) {
            try {
                // Waits for the accept loop to end before closeAll, so no further connection is
                // accepted after that call.
                listeningThread.join();
            } catch (InterruptedException e) {
                logger.warn("Interrupted while waiting for the listening thread:", e);
            }
            listeningThread = null;
        }
        // Called even when Vim was never initialised.
        terminalConnectionHandler.closeAll();
        logger.info("Vim uninitialised");
    }

    /**
     * Runs until the server socket is closed. Each accepted socket gets its own identification
     * handler thread.
     */
    private void acceptTerminals(ServerSocket server) {
        logger.info("Start listening thread");
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                logger.info("Terminal connecting from {}", socket.getRemoteSocketAddress());
                TipSocketConnection connection = new TipSocketConnection(socket);
                new TerminalIdentificationHandler(connection, terminalConnectionHandler).start();
            } catch (IOException e) {
                // An exception after close is the expected way out of the loop and is not logged;
                // any other is logged and accepting goes on.
                if (!server.isClosed()) {
                    logger.error("Failed to accept terminal connection:", e);
                }
            }
        }
        logger.info("Exit listening thread");
    }

    /**
     * Writes the SDK's log to a file in the log location at the configured level. Additivity
     * decides whether the lines also reach the root logger's appenders.
     */
    private static void configureLogging(VimConfig config) {
        ILoggerFactory loggerFactory = LoggerFactory.getILoggerFactory();
        // The file appender is a logback type, so with any other SLF4J binding the SDK keeps its
        // default logging.
        if (!(loggerFactory instanceof LoggerContext)) {
            logger.warn("SLF4J binding is not logback; the SDK log file is not configured");
            return;
        }
        LoggerContext context = (LoggerContext) loggerFactory;

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(context);
        encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
        encoder.start();

        FileAppender<ILoggingEvent> appender = new FileAppender<>();
        appender.setContext(context);
        appender.setName(FILE_APPENDER_NAME);
        // The file is vim.log inside the configured log location; setAppend(true) keeps lines
        // written by earlier runs.
        appender.setFile(new File(config.getLogLocation(), LOG_FILE_NAME).getPath());
        appender.setAppend(true);
        appender.setEncoder(encoder);
        appender.start();

        ch.qos.logback.classic.Logger sdkLogger = context.getLogger(SDK_LOGGER_NAME);
        // A Vim created again replaces the file appender of the previous one.
        Appender<ILoggingEvent> previous = sdkLogger.getAppender(FILE_APPENDER_NAME);
        if (previous != null) {
            sdkLogger.detachAppender(previous);
            previous.stop();
        }
        sdkLogger.addAppender(appender);
        // Level.toLevel falls back to DEBUG when the configured level's name matches no logback
        // level.
        sdkLogger.setLevel(Level.toLevel(config.getLogLevel().name(), Level.DEBUG));
        sdkLogger.setAdditive(config.getLogAdditivity());
    }
}
