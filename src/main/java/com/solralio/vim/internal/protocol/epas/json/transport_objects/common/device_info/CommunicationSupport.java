package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.device_info;

/**
 * Communication means of the sale device.
 */
public class CommunicationSupport {

    public Boolean BluetoothSupport;

    public CommunicationSupport() {
    }
}
