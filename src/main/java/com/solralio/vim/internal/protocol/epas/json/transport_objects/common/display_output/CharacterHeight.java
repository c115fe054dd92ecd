package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output;

/**
 * Height of output characters.
 */
public enum CharacterHeight {
    DoubleHeight
}
