package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.credentials;

/**
 * User id and password credentials.
 */
public class PlaintextUserPass {

    public String UserID;
    public String PlaintextPassword;

    public PlaintextUserPass() {
    }
}
