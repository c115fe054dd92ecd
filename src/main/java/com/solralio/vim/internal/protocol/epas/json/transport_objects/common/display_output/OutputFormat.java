package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output;

/**
 * Format of output content.
 */
public enum OutputFormat {
    Text,
    MessageRef,
    Signature,
    BarCode
}
