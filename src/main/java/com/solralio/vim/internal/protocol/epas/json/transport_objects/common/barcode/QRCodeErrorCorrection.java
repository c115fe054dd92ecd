package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.barcode;

/**
 * Error correction level of a QR code: low, medium, quartile, high.
 */
public enum QRCodeErrorCorrection {
    L,
    M,
    Q,
    H
}
