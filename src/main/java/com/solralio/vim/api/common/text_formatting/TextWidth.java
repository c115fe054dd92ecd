package com.solralio.vim.api.common.text_formatting;

/**
 * Character width of a printed text line.
 */
public enum TextWidth {
    SingleWidth,
    DoubleWidth
}
