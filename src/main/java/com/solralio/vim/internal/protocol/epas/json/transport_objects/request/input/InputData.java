package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.input;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.Device;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.InfoQualify;

/**
 * What an input request asks for, on which device, within which limits.
 */
public class InputData {

    public Device Device;
    public InfoQualify InfoQualify;
    public InputCommand InputCommand;
    public Integer MaxInputTime;
    public Integer MinLength;
    public Integer MaxLength;
    public String DefaultInputString;

    public InputData() {
    }
}
