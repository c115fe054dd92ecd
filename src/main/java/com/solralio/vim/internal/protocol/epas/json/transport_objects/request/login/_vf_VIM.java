package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.login;

/**
 * Type, version and configuration of the VIM, reported at login.
 */
public class _vf_VIM {

    public String VimType;
    public String VimVersion;
    public VimConfig VimConfig;

    public _vf_VIM() {
    }
}
