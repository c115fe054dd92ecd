package com.solralio.vim.api.common.text_formatting;

/**
 * Horizontal alignment of a printed text line.
 */
public enum TextAlignment {
    Left,
    Right,
    Centered
}
