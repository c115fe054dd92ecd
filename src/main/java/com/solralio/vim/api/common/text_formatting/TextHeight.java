package com.solralio.vim.api.common.text_formatting;

/**
 * Character height of a printed text line.
 */
public enum TextHeight {
    SingleHeight,
    DoubleHeight
}
