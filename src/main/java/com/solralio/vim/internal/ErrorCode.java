package com.solralio.vim.internal;

/**
 * Reasons the SDK reports inside a {@link VimException}, each with a short description.
 */
public enum ErrorCode {
    /** No bytes were given where an EPAS frame was expected. */
    EPAS_MESSAGE_EMPTY("EPAS message is empty"),
    /** Fewer bytes than the 4-byte length prefix, or than the length it announces. */
    EPAS_MESSAGE_SHORT("EPAS message is shorter than its length prefix requires"),
    /** The length prefix, read unsigned, exceeds the largest frame that can be held. */
    EPAS_MESSAGE_LONG("EPAS message length exceeds the maximum");

    private final String description;

    ErrorCode(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }
}
