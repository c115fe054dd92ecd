/*
 * Barcode symbologies; Gson writes and reads each constant under its exact name.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.barcode;

/**
 * Type of a barcode.
 */
public enum BarcodeType {
    EAN8,
    EAN13,
    UPCA,
    UPCE,
    Code25,
    Code128,
    PDF417,
    QRCode,
    Aztec
}
