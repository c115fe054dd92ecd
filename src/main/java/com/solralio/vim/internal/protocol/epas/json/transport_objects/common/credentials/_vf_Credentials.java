package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.credentials;

/**
 * Gateway login credentials sent with the login request.
 */
public class _vf_Credentials {

    public CredentialsType CredentialsType;
    public PlaintextUserPass PlaintextUserPass;

    public _vf_Credentials() {
    }
}
