package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.device_info;

/**
 * Operating system of the sale device.
 */
public class DeviceOS {

    public String OSName;
    public String OSVersion;

    public DeviceOS() {
    }
}
