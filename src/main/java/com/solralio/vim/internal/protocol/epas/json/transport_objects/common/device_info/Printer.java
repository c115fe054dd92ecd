package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.device_info;

/**
 * Printer of the sale device.
 */
public class Printer {

    public Integer LineLength;

    public Printer() {
    }
}
