package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.input;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.DisplayOutput;

/**
 * Asks for input, with the content to display while asking.
 */
public class InputRequest {

    public DisplayOutput DisplayOutput;
    public InputData InputData;

    public InputRequest() {
    }
}
