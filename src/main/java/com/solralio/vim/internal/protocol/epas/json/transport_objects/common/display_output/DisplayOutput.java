/*
 * One display instruction: the target device, whether it shows or asks for input, whether a reply
 * is expected, and the content, each under its field name as the JSON key.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.Device;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.InfoQualify;

/**
 * Content to show on a display device.
 */
public class DisplayOutput {

    public Device Device;
    public InfoQualify InfoQualify;
    public Boolean ResponseRequiredFlag;
    public OutputContent OutputContent;

    public DisplayOutput() {
    }
}
