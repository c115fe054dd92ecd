package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.input;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.Device;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.InfoQualify;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;

/**
 * Outcome of an input on a device, with the entered Input on success.
 */
public class InputResult {
    public Device Device;
    public InfoQualify InfoQualify;
    public Response Response;
    public Input Input;
}
