package com.solralio.vim.api.common.signature_capture;

/**
 * Format of a signature image.
 */
public enum ImageFormatType {
    PNG
}
