package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output;

/**
 * Style of output characters.
 */
public enum CharacterStyle {
    Bold
}
