package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output;

/**
 * Reference to content predefined on the device.
 */
public class PredefinedContent {

    public String ReferenceID;

    public PredefinedContent() {
    }
}
