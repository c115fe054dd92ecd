package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.barcode;

/**
 * Encoding mode of a QR code.
 */
public enum QRCodeEncodingMode {
    Alphanumeric
}
