/*
 * Holds per-request values fixed at construction: whether the request targets a device or a
 * service, its timeout, the listener to notify and an ECR id. The static validateFrame checks a
 * length-prefixed frame against the length read by EpasMessages.readFrameLength.
 */
package com.solralio.vim.internal.protocol;

import com.solralio.vim.api.listeners.TimeoutListener;
import com.solralio.vim.internal.ErrorCode;
import com.solralio.vim.internal.VimException;

import java.nio.ByteBuffer;

/**
 * Contextual information held for a specific request.
 *
 */
public class TimeoutSpec {

    private final MessageTarget kind;
    private final int timeout;
    private final TimeoutListener timeoutListener;
    private final String ecrId;

    /**
     * Values are stored as given, without validation; null listener and ecrId are accepted.
     */
    public TimeoutSpec(MessageTarget kind, int timeout, TimeoutListener timeoutListener, String ecrId) {
        this.kind = kind;
        this.timeout = timeout;
        this.timeoutListener = timeoutListener;
        this.ecrId = ecrId;
    }

    public final MessageTarget getKind() {
        return kind;
    }

    public final int getTimeout() {
        return timeout;
    }

    public final TimeoutListener getTimeoutListener() {
        return timeoutListener;
    }

    public final String getEcrId() {
        return ecrId;
    }

    /**
     * Returns true or throws, never false. A 10-byte frame whose prefix says 6 passes, while a
     * prefix of 7 throws EPAS_MESSAGE_SHORT; bytes after the declared length are allowed.
     */
    public static boolean validateFrame(byte[] data) throws VimException {
        if (data == null) {
            throw new VimException(ErrorCode.EPAS_MESSAGE_EMPTY);
        }
        if (data.length < 4) {
            throw new VimException(ErrorCode.EPAS_MESSAGE_SHORT);
        }
        final int len = EpasMessages.readFrameLength(data);
        // A negative prefix passes this check, so the unsigned test below catches it: FF FF FF FF
        // reads as -1 here but as 4294967295 below, which throws EPAS_MESSAGE_LONG.
        if (len > data.length - 4) {
            throw new VimException(ErrorCode.EPAS_MESSAGE_SHORT);
        }
        // the length prefix read as unsigned must not exceed Integer.MAX_VALUE
        long encodedLength = ByteBuffer.wrap(data, 0, 4).getInt() & 0xffffffffL;
        if (encodedLength > Integer.MAX_VALUE) {
            throw new VimException(ErrorCode.EPAS_MESSAGE_LONG);
        }
        return true;
    }

}
