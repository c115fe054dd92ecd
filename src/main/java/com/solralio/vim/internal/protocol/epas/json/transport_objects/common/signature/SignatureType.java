package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.signature;

/**
 * How a signature is carried: as an image or as points.
 */
public enum SignatureType {
    SignatureImage,
    SignaturePoints
}
