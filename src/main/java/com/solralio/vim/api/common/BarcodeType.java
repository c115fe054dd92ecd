package com.solralio.vim.api.common;

/**
 * Barcode symbologies, for barcodes to print and barcodes scanned by the terminal. Unknown stands for a symbology that has no value here.
 */
public enum BarcodeType {
    Unknown,
    EAN8,
    EAN13,
    UPCA,
    UPCE,
    Code25,
    Code128,
    PDF417
}
