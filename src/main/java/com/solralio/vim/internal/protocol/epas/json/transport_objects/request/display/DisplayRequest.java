package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.display;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.DisplayOutput;

/**
 * Terminal's request to the sale system to display content.
 */
public class DisplayRequest {

    public DisplayOutput[] DisplayOutput;

    public DisplayRequest() {
    }
}
