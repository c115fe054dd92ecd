package com.solralio.vim.internal.protocol.epas.json.transport_objects.common;

/**
 * Alignment of a line of output text.
 */
public enum Alignment {
    Right,
    Centred
}
