package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.signature;

/**
 * A signature, as an image and optionally as captured points.
 */
public class _vf_Signature {

    public SignatureType SignatureType;
    public SignatureImage SignatureImage;
    public CapturedSignature CapturedSignature;
    public Boolean SignatureVerified;

    public _vf_Signature() {
    }
}
