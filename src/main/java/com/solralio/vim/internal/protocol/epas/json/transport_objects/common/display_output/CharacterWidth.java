package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output;

/**
 * Width of output characters.
 */
public enum CharacterWidth {
    DoubleWidth
}
