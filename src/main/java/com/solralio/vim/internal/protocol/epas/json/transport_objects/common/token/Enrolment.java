package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token;

/**
 * Whether enrolment of the card holder is allowed.
 */
public enum Enrolment {
    Allowed,
    Forbidden
}
