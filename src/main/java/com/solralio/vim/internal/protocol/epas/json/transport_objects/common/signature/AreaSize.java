package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.signature;

/**
 * Size of the signature area, as hexadecimal coordinates.
 */
public class AreaSize {

    public String X;
    public String Y;

    public AreaSize() {
    }
}
