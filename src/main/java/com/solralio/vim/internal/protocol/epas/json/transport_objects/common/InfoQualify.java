package com.solralio.vim.internal.protocol.epas.json.transport_objects.common;

/**
 * Qualifies the kind of information an output or input carries.
 */
public enum InfoQualify {
    Display,
    Input
}
