package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.DisplayOutput;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.SaleToPOIResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.display.DisplayResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.display.OutputResult;

import java.util.ArrayList;
import java.util.List;

/**
 * DisplayResponseBuilder constructs the SaleToPOIResponse.DisplayResponse that acknowledges a
 * DisplayRequest received from the terminal.
 */
public class DisplayResponseBuilder
{
    /**
     * Answers each DisplayOutput that asks for a response (a missing ResponseRequiredFlag counts as
     * asking) with a successful OutputResult naming the same device and qualifier.
     * @param request Request from which the Message Header and Display Outputs are taken.
     * @return SaleToPOIResponse holding the DisplayResponse.
     */
    public static SaleToPOIResponse buildResponse(SaleToPOIRequest request)
    {
        SaleToPOIResponse rsp = new SaleToPOIResponse();
        rsp.MessageHeader = request.MessageHeader.cloneAsResponse();

        List<OutputResult> results = new ArrayList<>();
        for (DisplayOutput out : request.DisplayRequest.DisplayOutput)
        {
            if (out.ResponseRequiredFlag == null || out.ResponseRequiredFlag)
            {
                OutputResult result = new OutputResult();
                result.Device = out.Device;
                result.InfoQualify = out.InfoQualify;
                result.Response = new Response();
                result.Response.Result = Result.Success;
                results.add(result);
            }
        }

        DisplayResponse displayResponse = new DisplayResponse();
        displayResponse.OutputResult = results.toArray(new OutputResult[0]);
        rsp.DisplayResponse = displayResponse;
        return rsp;
    }
}
