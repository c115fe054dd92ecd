/*
 * Decides from a terminal's TIP identification request whether that terminal may become a session.
 * handleMessage parses and checks the request, then either rejects it at once or builds
 * TerminalInformation and passes a TerminalConnection to the TerminalConnectionHandler on a new
 * thread. The answer comes back through onTerminalAccepted or onTerminalRejected.
 * onTerminalAccepted sends the accept response, moves the transport into an EPAS protocol stack
 * and hands on a TerminalSession; onTerminalRejected replies and closes the transport. Every
 * outcome except an ignored message tells the TerminationListener to stop the identification loop.
 * The shared ConnectedTerminalCounter limits how many terminals are accepted.
 */
package com.solralio.vim.internal.terminal_identification.protocol;

import com.solralio.vim.api.Terminal;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.api.terminal_information.TerminalSubDevice;
import com.solralio.vim.api.terminal_information.TerminalSubDeviceType;
import com.solralio.vim.api.terminal_information.terminal_connection.ConnectionInitiationType;
import com.solralio.vim.api.terminal_information.terminal_connection.ConnectionManagementType;
import com.solralio.vim.api.terminal_information.terminal_connection.TcpTerminalConnection;
import com.solralio.vim.internal.terminal_connection.TerminalConnection;
import com.solralio.vim.internal.terminal_connection.TerminalConnectionHandler;
import com.solralio.vim.internal.transport.ConnectionConfig;
import com.solralio.vim.internal.transport.Payload;
import com.solralio.vim.internal.transport.Transport;
import com.solralio.vim.internal.transport.epas.EpasTransportHandler;
import com.solralio.vim.internal.util.ByteUtils;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.ProtocolSupport;
import com.solralio.vim.internal.protocol.epas.EpasProtocolHandler;
import com.solralio.vim.internal.terminal_identification.TerminalAcceptanceListener;
import com.solralio.vim.internal.terminal_identification.TerminationListener;
import com.solralio.vim.internal.terminal_identification.protocol.json.TIPMessageEnvelope;
import com.solralio.vim.internal.terminal_identification.protocol.json.TIPMessageEnvelopeConverter;
import com.solralio.vim.internal.terminal_identification.protocol.json.transport_objects.POIIdentificationRequest;
import com.solralio.vim.internal.terminal_identification.protocol.json.transport_objects.SubDevice;
import com.solralio.vim.internal.terminal_identification.protocol.json.transport_objects.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the Terminal Identification process
 */
public class TerminalIdentificationProcess implements TerminalAcceptanceListener {

    private static final Logger logger = LoggerFactory.getLogger(TerminalIdentificationProcess.class);

    private final Transport transport;
    /**
     * Used for the duplicate-connection check and by both hand-off threads.
     */
    final TerminalConnectionHandler terminalConnectionHandler;
    /**
     * Set by connectTerminal and read by the acceptance callbacks, so those callbacks depend on an
     * earlier connectTerminal call that built non-null information.
     */
    private TerminalInformation terminalInformation;
    private final TerminationListener listener;

    /**
     * Constructor
     *
     * @param transport The connection that has been established to the
     * terminal
     */
    public TerminalIdentificationProcess(TerminationListener listener,
            Transport transport,
            TerminalConnectionHandler terminalConnectionHandler) {

        this.listener = listener;
        this.transport = transport;
        this.terminalConnectionHandler = terminalConnectionHandler;
    }

    /**
     * Handle received TIP message.
     *
     * @param payload The received TIP message
     */
    public final void handleMessage(final Payload payload) {

        // The bytes are decoded to text and parsed as an envelope. A null or invalid envelope is
        // logged and ignored without ending the process.
        final String text = ByteUtils.bytesToString(payload.getData());
        TIPMessageEnvelope receivedMessage = new TIPMessageEnvelopeConverter().toEnvelope(text);

        // Don't handle invalid messages
        boolean isValidTipMessage = (receivedMessage != null) && receivedMessage.isValid();
        if (!isValidTipMessage) {
            logger.error("Invalid TIP message received from terminal. Message:{}", text);
            return;
        }

        if (receivedMessage.isRequest()) {

            POIIdentificationRequest request = receivedMessage.getRequest();

            // Check protocol
            boolean protocolMatch = false;

            if (request.Protocol != null) {
                // Any ProtocolSupport value other than UNSUPPORTED counts as a match.
                protocolMatch = EpasMessages.checkProtocolVersion(request.Protocol.Name, request.Protocol.Version)
                        != ProtocolSupport.UNSUPPORTED;
            }

            // Check if terminal has serial number
            boolean hasSerialNumber = (request.POITerminal != null) && (request.POITerminal.POISerialNumber != null)
                    && (!request.POITerminal.POISerialNumber.isEmpty());
            // Passing both checks also guarantees that Protocol and POITerminal are non-null,
            // which buildTerminalInformation relies on.
            boolean shouldAccept = protocolMatch && hasSerialNumber;

            if (!shouldAccept) {
                logger.error("Invalid TIP request received from terminal");
                // Send no service available message
                logger.debug("Sending TIP unavailable service response to terminal");
                // The response goes out first, then the loop is told to stop and the transport is
                // closed.
                sendResponse(TIPMessageEnvelope.createUnavailableServiceResponse());
                terminate();
                transport.disconnect();
            } else {
                boolean reconnect = false;
                TerminalInformation connectedTerminal = buildTerminalInformation(request);
                // A terminal that the handler reports as already connected, judged from the
                // information built here, is let through even at the maximum as a reconnection.
                if (terminalConnectionHandler.isTerminalAlreadyConnected(connectedTerminal)) {
                    logger.warn("Terminal already connected: {}. Reconnecting...", connectedTerminal.getSerialNumber());
                    reconnect = true;
                }

                if (reconnect) {
                    // The later increment in onTerminalAccepted would be refused at the maximum,
                    // so lowering the count first leaves it at the maximum after the reconnection.
                    // Example: maximum 3 and count 3, decrement to 2, and acceptance brings it
                    // back to 3.
                    if (ConnectedTerminalCounter.isMaxReached()) {
                        // update the terminal counter
                        ConnectedTerminalCounter.decrement();
                    }
                    connectTerminal(request);
                } else if (!ConnectedTerminalCounter.isMaxReached()) {
                    connectTerminal(request);
                } else {
                    // A new terminal arriving at the maximum gets a reject response, the loop is
                    // told to stop and the transport is closed.
                    logger.warn("Maximum number of connected terminal already reached");
                    sendRejectResponse();
                    terminate();
                    transport.disconnect();
                }
            }
        } else {
            logger.error("Unexpected TIP message received from terminal. Message:{}", text);
        }

    }

    public static void logConnectionClosed() {
        logger.warn("Connection closed during terminal identification process");
    }

    /**
     * Starts the underlying transport connection.
     */
    public final void connect() {
        // Called by the handler thread before its loop starts; received messages then come back
        // through handleMessage.
        transport.connect();
    }

    @Override
    public final void onTerminalAccepted() {

        logger.info("Terminal accepted: {}", terminalInformation.getSerialNumber());
         // increase the number of connected terminal
        ConnectedTerminalCounter.increment();

        // Send response
        logger.debug("Sending TIP accept response to terminal");
        // The accept response is sent on the plain transport before the EPAS transport handler
        // adopts it.
        sendResponse(TIPMessageEnvelope.createAcceptResponse());

        // Set up protocol stack
        EpasTransportHandler transportHandler = new EpasTransportHandler();
        // The two handlers are wired both ways: the protocol handler listens for incoming data
        // from the transport handler, and it sends outgoing messages through the transport handler
        // as its delegate.
        transportHandler.adoptTransport(transport);

        EpasProtocolHandler protocolHandler = new EpasProtocolHandler();
        transportHandler.setListener(protocolHandler);
        protocolHandler.setDelegate(transportHandler);

        // Provide initial connection information
        protocolHandler.setTerminalInformation(terminalInformation);
        protocolHandler.initialise();

        // Give connection to own thread for handling
        Terminal terminal = new Terminal(terminalInformation, protocolHandler);
        final TerminalSession session = new TerminalSession(terminal, protocolHandler);
        logger.info("Terminal ready: {}", session.getTerminalInformation().getSerialNumber());
        // The session is handed over on a separate thread, so this callback does not wait while
        // the handler processes it.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                terminalConnectionHandler.onTerminalReadyEventHandler(session);
            }
        });
        t.start();
        // Only the identification loop stops. The transport is not disconnected, because the EPAS
        // stack now uses it.
        terminate();

    }

    @Override
    public final void onTerminalRejected() {
        logger.info("Terminal rejected: {}", terminalInformation.getSerialNumber());
        // As in the maximum-reached case, the transport is closed after the reply.
        sendRejectResponse();
        terminate();
        transport.disconnect();
    }

    private void terminate() {
        logger.debug("Terminating terminal identification process");
        listener.terminate();
    }

    /**
     * Returns null only for a null request. Otherwise POITerminal and Protocol must be non-null,
     * which handleMessage checks before calling.
     */
    private TerminalInformation buildTerminalInformation(final POIIdentificationRequest req) {

        if (req == null) {
            return null;
        }

        ConnectionConfig connectionConfig = transport.getConfig();
        TerminalInformation.Builder builder = new TerminalInformation.Builder();
        builder.serialNumber(req.POITerminal.POISerialNumber)
                .protocolName(req.Protocol.Name)
                .protocolVersion(req.Protocol.Version);

        SubDevice[] subdevices = req.POITerminal.SubDevice;
        List<TerminalSubDevice> terminalSubDevices;
        // A null or empty SubDevice array gives an empty list, and null entries are skipped. For
        // example, [null, a Hardware device] yields one Hardware TerminalSubDevice.
        if (subdevices == null || subdevices.length == 0) {
            terminalSubDevices = Collections.emptyList();
        } else {
            terminalSubDevices = new ArrayList<>(subdevices.length);
            for (SubDevice subdevice : subdevices) {
                if (null != subdevice) {
                    TerminalSubDeviceType type = TerminalSubDeviceType.Unknown;
                    // Types other than Hardware and Logical, and a missing Type, stay Unknown.
                    if (subdevice.Type != null) {
                        switch (subdevice.Type) {
                            case Hardware:
                                type = TerminalSubDeviceType.Hardware;
                                break;
                            case Logical:
                                type = TerminalSubDeviceType.Logical;
                                break;
                        }
                    }
                    terminalSubDevices.add(new TerminalSubDevice(type, subdevice.ID));
                }
            }
        }
        builder.subDevices(terminalSubDevices);

        // The address comes from the transport's config, and the connection is always described as
        // terminal initiated and persistent.
        final TcpTerminalConnection connectionInformation = new TcpTerminalConnection.Builder()
                .socketAddress(connectionConfig.getAddress())
                .connectionInitiationType(ConnectionInitiationType.TerminalInitiated)
                .connectionManagementType(ConnectionManagementType.ConnectionPersistent)
                .build();

        builder.terminalConnection(connectionInformation);
        return builder.build();

    }

    private void sendRejectResponse() {
        // Send reject message
        logger.debug("Sending TIP reject response to terminal");
        sendResponse(TIPMessageEnvelope.createRejectResponse());
    }

    /**
     * The envelope is converted to text and then to bytes, and it goes out on the transport as a
     * single payload.
     */
    private void sendResponse(TIPMessageEnvelope msg) {
        final String text = new TIPMessageEnvelopeConverter().toText(msg);
        logger.debug("TIP message: {}", text);
        byte[] bytes = ByteUtils.stringToBytes(text);
        transport.send(new Payload(bytes));
    }

    private void connectTerminal(POIIdentificationRequest request) {
        // Build terminal information from request
        this.terminalInformation = buildTerminalInformation(request);
        if (null != this.terminalInformation) {
            // Hand-over terminal connection for storage and further
            // communication.
            final TerminalConnection connection = new TerminalConnection(terminalInformation, this);
            logger.info("Terminal connected: {}", connection.getTerminalInformation());

            // Start a new thread to inform of a connected terminal to avoid
            // blocking
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    terminalConnectionHandler.onTerminalConnectionEventHandler(connection);
                }
            });
            t.start();
        }
    }
}
