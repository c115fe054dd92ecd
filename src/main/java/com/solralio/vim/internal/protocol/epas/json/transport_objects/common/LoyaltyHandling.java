package com.solralio.vim.internal.protocol.epas.json.transport_objects.common;

/**
 * Whether loyalty is allowed during card acquisition.
 */
public enum LoyaltyHandling {
    Allowed,
    Forbidden
}
