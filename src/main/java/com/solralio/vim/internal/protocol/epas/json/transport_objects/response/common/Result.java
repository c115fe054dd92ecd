package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common;

/**
 * Outcome of a request as the terminal or the ECR reports it in a Response.
 */
public enum Result {
    Success,
    Failure,
    Partial
}
