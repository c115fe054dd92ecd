/*
 * Converts TIP message envelopes to and from JSON text with one Gson instance built at
 * construction. A failed parse is logged and then either rethrown or turned into a null result,
 * depending on the debug flag.
 */
package com.solralio.vim.internal.terminal_identification.protocol.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solralio.vim.internal.config.ConfigHolder;
import com.solralio.vim.internal.util.ByteUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TIPMessageEnvelopeConverter {

    private static final Logger logger = LoggerFactory.getLogger(TIPMessageEnvelopeConverter.class);

    private Gson gson;
    private final boolean forceCrashOnParsingErrors;

    public TIPMessageEnvelopeConverter() {
        // Debug mode is read once here, so config changes made later do not affect this converter.
        forceCrashOnParsingErrors = ConfigHolder.getInstance().getConfig().getDebugMode();
        initGson();
    }

    private void initGson() {
        gson = new GsonBuilder().create();
    }

    public TIPMessageEnvelope toEnvelope(String text) {
        TIPMessageEnvelope tip;
        try {
            tip = gson.fromJson(text, TIPMessageEnvelope.class);
        } catch (Exception e) {
            logger.error("Failed to parse received message: " + ByteUtils.format(text), e);
            if (forceCrashOnParsingErrors) {
                // Debug mode rethrows the original exception unchanged.
                throw e;
            } else {
                logger.warn("Discarding message");
                // Callers must handle a null envelope.
                tip = null;
            }
        }
        return tip;
    }

    public String toText(TIPMessageEnvelope tip) {
        return gson.toJson(tip);
    }

}
