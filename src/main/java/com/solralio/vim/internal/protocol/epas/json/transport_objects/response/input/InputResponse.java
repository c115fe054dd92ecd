package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.input;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.display.OutputResult;

/**
 * Body of the answer to an InputRequest: the result of its display part and of its input
 * part.
 */
public class InputResponse {
    public OutputResult OutputResult;
    public InputResult InputResult;
}
