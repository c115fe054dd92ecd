package com.solralio.vim.internal.id;

/**
 * Kind of id drawn from {@link IdGenerator}; each kind has its own one-letter prefix, so ids of
 * different kinds never equal each other.
 */
public enum IdType {
    /** Login, logout and reconciliation requests. */
    REQUEST('R'),
    /** Other service messages (admin, abort, balance inquiry, card acquisition...). */
    MESSAGE('M'),
    /** Device input requests. */
    INPUT('I'),
    /** Device print requests. */
    PRINT('P'),
    /** Service ids of queries that refer to an earlier service, such as a transaction status. */
    Service('S');

    private final char prefix;

    IdType(char prefix) {
        this.prefix = prefix;
    }

    public final char getPrefix() {
        return prefix;
    }
}
