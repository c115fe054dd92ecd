package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.signature;

/**
 * One point of a captured signature, as hexadecimal coordinates.
 */
public class SignaturePoint {

    public String X;
    public String Y;

    public SignaturePoint() {
    }
}
