package com.solralio.vim.internal;

/**
 * Checked exception of the SDK's internals; it carries the {@link ErrorCode} that tells what failed.
 */
public class VimException extends Exception {

    private final ErrorCode errorCode;

    public VimException(ErrorCode errorCode) {
        super(errorCode.name() + ": " + errorCode.getDescription());
        this.errorCode = errorCode;
    }

    public final ErrorCode getErrorCode() {
        return errorCode;
    }
}
