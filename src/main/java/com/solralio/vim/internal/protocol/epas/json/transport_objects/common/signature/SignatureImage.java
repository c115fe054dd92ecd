package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.signature;

/**
 * A signature as an encoded image.
 */
public class SignatureImage {

    public String ImageFormat;
    public String ImageData;

    public SignatureImage() {
    }
}
