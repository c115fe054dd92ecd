package com.solralio.vim.internal.terminal_identification.protocol.json.transport_objects;

/**
 * Kind of a terminal sub-device.
 */
public enum Type {
    Hardware,
    Logical
}
