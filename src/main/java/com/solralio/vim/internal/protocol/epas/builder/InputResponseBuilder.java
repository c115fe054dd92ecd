/*
 * Answers a terminal input request on the sale side. Each public factory derives a response header
 * from the request's header, reflects the request's display output in an output result, and copies
 * device and qualifier from the input data into the input result. The text, signature and
 * confirmation factories attach an Input with a successful response. The cancel and not-allowed
 * factories attach no Input and a failure response with Cancel or NotAllowed respectively. Only
 * textResponse checks that an input request is present; the others dereference it directly.
 */
package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.common.signature_capture.Signature;
import com.solralio.vim.api.device_requests.input.ConfirmType;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.DisplayOutput;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.input.InputCommand;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.input.InputData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.input.InputRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.SaleToPOIResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.ErrorCondition;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.display.OutputResult;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.input.Input;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.input.InputResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.input.InputResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * InputResponseBuilder is a builder class that constructs SaleToPOIResponse.InputResponse object from
 * a given SaleToPOIRequest.InputRequest.
 */
public class InputResponseBuilder
{
    private static final Logger log = LoggerFactory.getLogger(InputResponseBuilder.class);

    /**
     * Creates InputResponse object from given request and text.
     * @param text text data to return.
     * @param request Request from which Message Header and Input Data are copied to Response object.
     * @return InputResponse object.
     */
    public static SaleToPOIResponse textResponse(String text, SaleToPOIRequest request)
    {
        // A missing input request yields null after logging, so callers of textResponse must
        // handle a null result.
        if (request.InputRequest == null)
        {
            log.error("Error creating InputResponse message. InputRequest is null.");
            return null;
        }

        // The command is echoed from the request, unlike the signature and confirmation factories,
        // which set a fixed command; InputData must be non-null here.
        InputCommand command = request.InputRequest.InputData.InputCommand;

        SaleToPOIResponse rsp = new SaleToPOIResponse();
        // The response header is derived from the request header, so a request without a header
        // throws here.
        rsp.MessageHeader = request.MessageHeader.cloneAsResponse();
        InputRequest inpReq = request.InputRequest;
        InputResponse inputResponse = new InputResponse();
        // false: the output result, when the request had a display output, gets a plain success
        // response.
        inputResponse.OutputResult = buildOutputResult(inpReq.DisplayOutput, false);

        InputData inputData = inpReq.InputData;
        InputResult inputResult = new InputResult();
        Input input = new Input();
        input.InputCommand = command;
        input.TextInput = text;
        inputResult.Input = input;
        // Device and qualifier are echoed from the request's input data, which must therefore be
        // non-null.
        copyDeviceInfo(inputResult, inputData);
        inputResult.Response = successResponse();
        inputResponse.InputResult = inputResult;
        rsp.InputResponse = inputResponse;
        return rsp;
    }

    /**
     * Creates InputResponse object from given request and signature.
     * @param signature signature to return.
     * @param request Request from which Message Header and Input Data are copied to Response object.
     * @return InputResponse object.
     */
    public static SaleToPOIResponse signatureResponse(Signature signature, SaleToPOIRequest request)
    {
        SaleToPOIResponse rsp = new SaleToPOIResponse();
        rsp.MessageHeader = request.MessageHeader.cloneAsResponse();
        InputRequest inpReq = request.InputRequest;
        InputResponse inputResponse = new InputResponse();
        inputResponse.OutputResult = buildOutputResult(inpReq.DisplayOutput, false);

        InputData inputData = inpReq.InputData;
        InputResult inputResult = new InputResult();
        Input input = new Input();
        input.InputCommand = InputCommand.SignatureCapture;
        // The API signature is converted to its transport form by EpasMessages; TextInput stays
        // unset.
        input._vf_Signature = EpasMessages.toVfSignature(signature);

        inputResult.Input = input;
        copyDeviceInfo(inputResult, inputData);
        inputResult.Response = successResponse();
        inputResponse.InputResult = inputResult;
        rsp.InputResponse = inputResponse;
        return rsp;
    }

    /**
     * Creates InputResponse object from given request and user confirmation flag.
     * @param type user confirmation result.
     * @param request Request from which Message Header and Input Data are copied to Response object.
     * @return InputResponse object.
     */
    public static SaleToPOIResponse confirmationResponse(ConfirmType type, SaleToPOIRequest request)
    {
        SaleToPOIResponse rsp = new SaleToPOIResponse();
        rsp.MessageHeader = request.MessageHeader.cloneAsResponse();
        InputRequest inpReq = request.InputRequest;
        InputResponse inputResponse = new InputResponse();
        inputResponse.OutputResult = buildOutputResult(inpReq.DisplayOutput, false);

        InputData inputData = inpReq.InputData;
        InputResult inputResult = new InputResult();
        Input input = new Input();
        input.InputCommand = InputCommand.GetConfirmation;
        // Only Yes counts as confirmed; any other value, including null, gives false.
        input.ConfirmedFlag = type == ConfirmType.Yes;
        inputResult.Input = input;
        copyDeviceInfo(inputResult, inputData);
        inputResult.Response = successResponse();
        inputResponse.InputResult = inputResult;
        rsp.InputResponse = inputResponse;
        return rsp;
    }

    /**
     * Creates InputResponse object from given request.
     * @param request Request from which Message Header and Input Data are copied to Response object.
     * @return InputResponse object.
     */
    public static SaleToPOIResponse cancelResponse(SaleToPOIRequest request)
    {
        SaleToPOIResponse rsp = new SaleToPOIResponse();
        rsp.MessageHeader = request.MessageHeader.cloneAsResponse();
        InputRequest inpReq = request.InputRequest;
        InputResponse inputResponse = new InputResponse();
        // true routes through buildResponse(true), which also yields a plain success, so the
        // output result matches the one built by the other factories.
        inputResponse.OutputResult = buildOutputResult(inpReq.DisplayOutput, true);

        InputData inputData = inpReq.InputData;
        InputResult inputResult = new InputResult();
        copyDeviceInfo(inputResult, inputData);
        // A cancel result carries no Input, only Failure with the Cancel error condition.
        inputResult.Response = buildResponse(false);
        inputResponse.InputResult = inputResult;
        rsp.InputResponse = inputResponse;
        return rsp;
    }

    /**
     * Creates InputResponse object for Not Allowed response.
     * @param request Request from which Message Header and Input Data are copied to Response object.
     * @return InputResponse object.
     */
    public static SaleToPOIResponse buildNotAllowedResponse(SaleToPOIRequest request)
    {
        SaleToPOIResponse rsp = new SaleToPOIResponse();
        rsp.MessageHeader = request.MessageHeader.cloneAsResponse();
        InputRequest inpReq = request.InputRequest;
        InputResponse inputResponse = new InputResponse();
        inputResponse.OutputResult = buildOutputResult(inpReq.DisplayOutput, false);

        InputData inputData = inpReq.InputData;
        InputResult inputResult = new InputResult();
        copyDeviceInfo(inputResult, inputData);
        com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response response
                = new com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response();
        // Built inline rather than through buildResponse, because that helper only produces Cancel
        // as its failure condition.
        response.Result = Result.Failure;
        response.ErrorCondition = ErrorCondition.NotAllowed;
        inputResult.Response = response;
        inputResponse.InputResult = inputResult;
        rsp.InputResponse = inputResponse;
        return rsp;
    }

    /**
     * Copies only device and qualifier; the input command is set on the Input object by each
     * caller.
     */
    private static void copyDeviceInfo(InputResult inputResult, InputData inputData)
    {
        inputResult.Device = inputData.Device;
        inputResult.InfoQualify = inputData.InfoQualify;
    }

    /**
     * success gives a bare Success; otherwise the result is Failure with Cancel, the only failure
     * this helper can produce.
     */
    private static Response buildResponse(boolean success)
    {
        Response rsp = new Response();
        if (success)
        {
            rsp.Result = Result.Success;
        }
        else
        {
            rsp.Result = Result.Failure;
            rsp.ErrorCondition = ErrorCondition.Cancel;
        }
        return rsp;
    }

    /**
     * A request without a display output gets a null output result; otherwise device and qualifier
     * are echoed and a success response is attached.
     */
    private static OutputResult buildOutputResult(DisplayOutput outputData, boolean addResponse)
    {
        OutputResult result = null;
        if (outputData != null)
        {
            result = new OutputResult();
            result.Device = outputData.Device;
            result.InfoQualify = outputData.InfoQualify;
            // Both branches produce Success with no error condition, so the flag does not change
            // the outcome.
            result.Response = addResponse ? buildResponse(true) : successResponse();
        }
        return result;
    }

    /**
     * Bare Success with no error condition, shared by the success factories and by output results.
     */
    private static Response successResponse()
    {
        Response response = new Response();
        response.Result = Result.Success;
        return response;
    }

}
