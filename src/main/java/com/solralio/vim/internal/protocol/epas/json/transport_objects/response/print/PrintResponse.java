/*
 * Body of a print answer; DocumentQualifier names the document kind the outcome refers to, using
 * the same type as PrintOutput's field.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.print;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print.DocumentQualifier;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;

/**
 * Body of the answer to a PrintRequest.
 */
public class PrintResponse {
    public Response Response;
    public DocumentQualifier DocumentQualifier;
}
