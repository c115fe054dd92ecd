package com.solralio.vim.api.common.text_formatting;

/**
 * Character style of a printed text line.
 */
public enum TextStyle {
    Normal,
    Bold
}
