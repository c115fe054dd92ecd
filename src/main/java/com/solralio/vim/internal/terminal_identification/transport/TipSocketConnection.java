/*
 * Adapts the EPAS socket transport for identification. Incoming frames must be request frames and
 * lose their version prefix before delivery, and outgoing payloads gain that prefix. When the base
 * class reports a reception timeout, the terminal is sent a message format error response and the
 * socket is closed.
 */
package com.solralio.vim.internal.terminal_identification.transport;

import com.solralio.vim.internal.transport.Payload;
import com.solralio.vim.internal.transport.epas.EpasTransportHandler;
import com.solralio.vim.internal.util.ByteUtils;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.terminal_identification.protocol.json.TIPMessageEnvelope;
import com.solralio.vim.internal.terminal_identification.protocol.json.TIPMessageEnvelopeConverter;

import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Socket connection for TIP.
 */
public class TipSocketConnection extends EpasTransportHandler {

    private static final Logger logger = LoggerFactory.getLogger(TipSocketConnection.class);


    public TipSocketConnection(final Socket socket) {
        super(socket);
    }

    @Override
    protected final void onReceptionTimeout() {
        // The reply is built after the base timeout handling and goes through this class's send,
        // so it also gets the version prefix.
        super.onReceptionTimeout();
        TIPMessageEnvelope msg = TIPMessageEnvelope.createMessageFormatErrorResponse();
        byte[] bytes = ByteUtils.stringToBytes(new TIPMessageEnvelopeConverter().toText(msg));
        send(new Payload(bytes));
        disconnect();
    }

    /**
     * Validate TIP message
     *
     * @return EPAS message
     */
    @Override
    protected final byte[] parseBuffer() {
        byte[] msg = super.parseBuffer();

        if (msg == null) {
            return null;
        }

        if (!EpasMessages.isRequestFrame(msg)) {
            logger.error("TIP message validation failed");
            // A frame that is not a request is dropped by returning null, the same result as when
            // the base class yields no message.
            return null;
        }

        return EpasMessages.stripVersion(msg);
    }

    /**
     * Adds EPAS prefix to the message.
     *
     * @param payload Message to wrap with the EPAS prefix.
     */
    @Override
    public final void send(final Payload payload) {
        if ((payload != null) && (payload.getData() != null)) {
            // The payload's data is replaced in place, so the caller's Payload object holds the
            // wrapped bytes after sending.
            payload.setData(EpasMessages.wrapWithVersion(payload.getData()));
            super.send(payload);
        } else {
            logger.error("Ignoring send without data");
        }
    }

}
