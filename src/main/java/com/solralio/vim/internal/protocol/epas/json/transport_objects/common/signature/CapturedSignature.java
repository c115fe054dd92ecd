package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.signature;

/**
 * A signature captured as points within an area.
 */
public class CapturedSignature {

    public AreaSize AreaSize;
    public SignaturePoint[] SignaturePoint;

    public CapturedSignature() {
    }
}
