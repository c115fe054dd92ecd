package com.solralio.vim.api.common.print;

/**
 * Error correction level of a QR code: Low (L), Medium (M), Quartile (Q), High (H).
 */
public enum QrCodeErrorCorrectionType {
    Low,
    Medium,
    Quartile,
    High
}
