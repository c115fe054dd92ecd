package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.login;

/**
 * Terminal data of a login response: its serial number and capabilities.
 */
public class POITerminalData {
    public POICapabilities[] POICapabilities;
    public String POISerialNumber;
}
