package com.solralio.vim.internal.protocol.epas.json.transport_objects.common;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.device_info._vf_DeviceInfo;

/**
 * Data of the sale terminal sent in the login request.
 */
public class SaleTerminalData {

    public TerminalEnvironment TerminalEnvironment;
    public SaleCapabilities[] SaleCapabilities;
    public _vf_DeviceInfo _vf_DeviceInfo;
    public String _vf_SaleTerminalSerialNumber;

    public SaleTerminalData() {
    }
}
