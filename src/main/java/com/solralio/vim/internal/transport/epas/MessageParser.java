package com.solralio.vim.internal.transport.epas;

import com.solralio.vim.internal.VimException;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.TimeoutSpec;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Splits one framed EPAS message off the front of a byte buffer. A frame is a 4-byte length prefix
 * followed by that many payload bytes.
 */
public class MessageParser {
    private static final Logger log = LoggerFactory.getLogger(MessageParser.class);

    private final byte[] raw;
    private byte[] payload;
    private byte[] remainder;

    /**
     * New MessageParser instance using given raw data as message source.
     *
     * @param rawValue Socket input stream read
     */
    public MessageParser(byte[] rawValue) {
        this.raw = rawValue;
    }

    /**
     * Parses the raw data as EPAS message. Data following the message is kept as remainder. If the raw data is not a
     * valid EPAS message, all of it is kept as remainder.
     */
    public final void parse() {
        // Invalid data leaves payload null and keeps all of raw as remainder, so more bytes can be
        // appended to it.
        if (!isValid()) {
            remainder = raw;
        } else {
            // Payload spans bytes 4 to length+4. For example, a frame length of 10 in a 16-byte
            // buffer gives payload bytes 4 to 13 and a 2-byte remainder.
            payload = Arrays.copyOfRange(raw, 4, EpasMessages.readFrameLength(raw) + 4);
            int remainderStart = payload.length + 4;
            // Null rather than an empty array when the frame consumes the whole buffer.
            remainder = (remainderStart == raw.length) ? null : Arrays.copyOfRange(raw, remainderStart, raw.length);
        }
    }

    // Property accessors

    public final byte[] getPayload() {
        return payload;
    }

    public final byte[] getRemainder() {
        return remainder;
    }

    // Implement

    private boolean isValid() {
        // Validation errors are logged and treated as an invalid frame, not thrown.
        try {
            return TimeoutSpec.validateFrame(raw);
        } catch (VimException e) {
            log.error("EPAS message validation failed: {}", e.getMessage());
        }
        return false;
    }
}
