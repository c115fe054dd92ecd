package com.solralio.vim.internal.id;

import java.util.UUID;

/**
 * Draws fresh ids for the ServiceID and DeviceID of EPAS message headers. An id is the type's
 * prefix followed by 9 random hexadecimal digits, 10 characters in all, the most a ServiceID
 * may hold.
 */
public final class IdGenerator {

    private static final int RANDOM_DIGITS = 9;

    private IdGenerator() {
    }

    /**
     * Every call gives a new id, e.g. "M3f9a0c21b" for {@link IdType#MESSAGE}.
     */
    public static String generateId(IdType type) {
        String random = UUID.randomUUID().toString().replace("-", "");
        return type.getPrefix() + random.substring(0, RANDOM_DIGITS);
    }
}
