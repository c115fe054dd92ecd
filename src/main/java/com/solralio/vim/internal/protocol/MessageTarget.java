package com.solralio.vim.internal.protocol;

/**
 * Target of a request: a device or a service.
 *
 * @hide
 */
public enum MessageTarget {
    /**
     * Stored as a TimeoutSpec's kind; reordering changes ordinal values.
     */
    Device,
    Service
}
