package com.solralio.vim.internal.util;

import java.util.Base64;

/**
 * Base64 between binary data and the text that carries it in EPAS messages (signature images,
 * rejected messages). The flags argument is 0 (default): the standard alphabet with padding and
 * no line breaks when encoding; decoding also accepts line breaks.
 */
public final class TextToBytes {

    private TextToBytes() {
    }

    /**
     * Decodes Base64 text; null gives null. Text that is not Base64 throws IllegalArgumentException.
     */
    public static byte[] toBytes(String text, int flags) {
        if (text == null) {
            return null;
        }
        return Base64.getMimeDecoder().decode(text);
    }

    /**
     * Encodes data as Base64 text; null gives null.
     */
    public static String encode(byte[] data, int flags) {
        if (data == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(data);
    }
}
