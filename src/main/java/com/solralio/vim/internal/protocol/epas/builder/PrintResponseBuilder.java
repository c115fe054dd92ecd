package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.SaleToPOIResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.print.PrintResponse;

/**
 * PrintResponseBuilder constructs the SaleToPOIResponse.PrintResponse that answers a PrintRequest
 * received from the terminal.
 */
public class PrintResponseBuilder
{
    /**
     * Creates a PrintResponse with the given result for the document the request printed.
     * @param request Request from which the Message Header and Document Qualifier are copied.
     * @param result Success or Failure of the print.
     * @return SaleToPOIResponse holding the PrintResponse.
     */
    public static SaleToPOIResponse build(SaleToPOIRequest request, Result result)
    {
        SaleToPOIResponse rsp = new SaleToPOIResponse();
        rsp.MessageHeader = request.MessageHeader.cloneAsResponse();

        PrintResponse printResponse = new PrintResponse();
        printResponse.DocumentQualifier = request.PrintRequest.PrintOutput.DocumentQualifier;
        printResponse.Response = new Response();
        printResponse.Response.Result = result;
        rsp.PrintResponse = printResponse;
        return rsp;
    }
}
