package com.solralio.vim.internal.protocol.epas.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solralio.vim.internal.config.ConfigHolder;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.MessageEnvelope;
import com.solralio.vim.internal.util.ByteUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns EPAS JSON text into a MessageEnvelope and back. Field names of the transport objects are
 * the wire names; dates travel as ISO-8601 with milliseconds and offset in both directions.
 */
public class MessageEnvelopeConverter {

    private static final Logger logger = LoggerFactory.getLogger(MessageEnvelopeConverter.class);

    /** The one date form written and read, e.g. 2024-05-01T12:30:00.000+02:00. */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    private Gson gson;
    private final boolean forceCrashOnParsingErrors;

    public MessageEnvelopeConverter() {
        // Read once here, so later debug-mode changes do not affect this converter.
        forceCrashOnParsingErrors = ConfigHolder.getInstance().getConfig().getDebugMode();
        initGson();
    }

    private void initGson() {
        gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
    }

    /**
     * Callers must handle a null result.
     */
    public MessageEnvelope toMessage(String text) {
        MessageEnvelope envelope;
        try {
            envelope = gson.fromJson(text, MessageEnvelope.class);
        } catch (Exception e) {
            logger.error("Failed to parse received message: " + ByteUtils.format(text), e);
            // In debug mode the parse error reaches the caller; otherwise the message is dropped
            // and null returned.
            if (forceCrashOnParsingErrors) {
                throw e;
            } else {
                logger.warn("Discarding message");
                envelope = null;
            }
        }
        return envelope;
    }

    public String toText(MessageEnvelope envelope) {
        return gson.toJson(envelope);
    }

}
