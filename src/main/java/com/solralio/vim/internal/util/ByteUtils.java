package com.solralio.vim.internal.util;

import java.nio.charset.StandardCharsets;

/**
 * Byte and text helpers shared by the transports and the message builders. Text travels as
 * UTF-8 on the wire.
 */
public final class ByteUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    /**
     * Joins two arrays into a new one: the bytes of first, then those of second.
     */
    public static byte[] concat(byte[] first, byte[] second) {
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    /**
     * True for null and for an array without bytes.
     */
    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /**
     * Decodes UTF-8 bytes; null gives null.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Encodes text as UTF-8; null gives null.
     */
    public static byte[] stringToBytes(String text) {
        if (text == null) {
            return null;
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Upper-case hex, two digits per byte, e.g. {0x00, 0x7B} gives "007B". Null gives null.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(hex);
    }

    /**
     * Text for one log line: carriage returns and line feeds are written as \r and \n, so a
     * message spanning several lines stays on one. Null gives "null".
     */
    public static String format(String text) {
        if (text == null) {
            return "null";
        }
        return text.replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * True when every character is a digit 0-9; an empty string passes.
     */
    public static boolean isNumeric(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text can be written in US-ASCII.
     */
    public static boolean isAsciiEncodable(String text) {
        return StandardCharsets.US_ASCII.newEncoder().canEncode(text);
    }
}
