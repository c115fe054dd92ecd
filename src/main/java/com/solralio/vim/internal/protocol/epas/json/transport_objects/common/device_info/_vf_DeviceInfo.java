package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.device_info;

/**
 * Information on the sale device, sent in the login request.
 */
public class _vf_DeviceInfo {

    public String DeviceManufacturer;
    public String DeviceModel;
    public DeviceOS DeviceOS;
    public Memory Memory;
    public ScreenResolution ScreenResolution;
    public CommunicationSupport CommunicationSupport;
    public Printer Printer;

    public _vf_DeviceInfo() {
    }
}
