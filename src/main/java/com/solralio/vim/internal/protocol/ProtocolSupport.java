package com.solralio.vim.internal.protocol;

/**
 * Answers of EpasMessages.checkProtocolVersion.
 */
public final class ProtocolSupport {
    /** The terminal's protocol name and version are not supported. */
    public static final int UNSUPPORTED = 0;
    /** The terminal speaks EPAS 2.0. */
    public static final int SUPPORTED = 1;

    private ProtocolSupport() {
    }
}
