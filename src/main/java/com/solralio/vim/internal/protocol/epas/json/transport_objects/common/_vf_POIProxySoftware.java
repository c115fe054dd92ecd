package com.solralio.vim.internal.protocol.epas.json.transport_objects.common;

/**
 * Proxy software between the sale system and the terminal.
 */
public class _vf_POIProxySoftware {

    public String ApplicationName;
    public String SoftwareVersion;

    public _vf_POIProxySoftware() {
    }
}
