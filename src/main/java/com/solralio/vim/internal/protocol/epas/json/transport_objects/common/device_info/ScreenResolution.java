package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.device_info;

/**
 * Screen size of the sale device, in pixels.
 */
public class ScreenResolution {

    public Integer ScreenWidth;
    public Integer ScreenHeight;

    public ScreenResolution() {
    }
}
