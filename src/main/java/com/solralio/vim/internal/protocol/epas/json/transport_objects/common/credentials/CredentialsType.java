package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.credentials;

/**
 * Type of gateway login credentials.
 */
public enum CredentialsType {
    PlaintextUserPass
}
