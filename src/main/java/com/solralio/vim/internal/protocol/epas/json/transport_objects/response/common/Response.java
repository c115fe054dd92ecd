package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common;

/**
 * Outcome part of every response body: the result, the error condition of a failure and
 * its additional text.
 */
public class Response {
    public Result Result;
    public ErrorCondition ErrorCondition;
    public String AdditionalResponse;
}
