package com.solralio.vim.api.device_requests.display;

/**
 * Format of a display output's content: plain text, a predefined message, or a signature.
 */
public enum DisplayFormatType {
    Text,
    Predefined,
    Signature
}
