/*
 * Mutable wrapper around a byte array, held by reference rather than copied.
 */
package com.solralio.vim.internal.transport;

public final class Payload {
    private byte[] data;

    public Payload(byte[] dataParam) {
        data = dataParam;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }
}
