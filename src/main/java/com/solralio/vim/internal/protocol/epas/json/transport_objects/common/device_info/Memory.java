package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.device_info;

/**
 * Memory of the sale device, in bytes.
 */
public class Memory {

    public Long TotalMemory;
    public Long FreeMemory;

    public Memory() {
    }
}
