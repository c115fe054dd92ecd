/*
 * Wraps one TIP identification message: either a request the terminal sends or a response the SDK
 * sends back. The public fields are read and written directly. isValid checks that exactly one of
 * them is set, and isRequest with getRequest reads the request. The static factories build the
 * only responses the SDK sends: an accept and three failures, each with its own ErrorCondition.
 */
package com.solralio.vim.internal.terminal_identification.protocol.json;

import com.solralio.vim.internal.terminal_identification.protocol.json.transport_objects.POIIdentificationRequest;
import com.solralio.vim.internal.terminal_identification.protocol.json.transport_objects.POIIdentificationResponse;
import com.solralio.vim.internal.terminal_identification.protocol.json.transport_objects.POIIdentificationResponse.ErrorCondition;
import com.solralio.vim.internal.terminal_identification.protocol.json.transport_objects.POIIdentificationResponse.Result;

/**
 * TIP message: holds either one identification request (from the terminal) or one identification
 * response (to the terminal).
 */
public class TIPMessageEnvelope {

    /**
     * Public fields without setters; createResponse assigns the response field directly.
     */
    public POIIdentificationRequest POIIdentificationRequest;
    public POIIdentificationResponse POIIdentificationResponse;

    public TIPMessageEnvelope() {
    }

    /**
     * Valid when it holds exactly one of request and response.
     */
    public final boolean isValid() {
        // Exclusive-or on presence: both null gives false, and so does both set. Only request
        // alone or response alone gives true.
        return (POIIdentificationRequest != null) != (POIIdentificationResponse != null);
    }

    public final boolean isRequest() {
        return POIIdentificationRequest != null;
    }

    public final POIIdentificationRequest getRequest() {
        return POIIdentificationRequest;
    }

    /**
     * ErrorCondition stays null because it is only set on a failure.
     */
    public static TIPMessageEnvelope createAcceptResponse() {
        return createResponse(Result.Success, null);
    }

    public static TIPMessageEnvelope createRejectResponse() {
        return createResponse(Result.Failure,
                ErrorCondition.Refusal);
    }

    public static TIPMessageEnvelope createUnavailableServiceResponse() {
        return createResponse(Result.Failure,
                ErrorCondition.UnavailableService);
    }

    public static TIPMessageEnvelope createMessageFormatErrorResponse() {
        return createResponse(Result.Failure,
                ErrorCondition.MessageFormat);
    }

    /**
     * Builds the three nested levels, envelope → POIIdentificationResponse → Response, leaving the
     * request field null so the envelope passes isValid.
     */
    private static TIPMessageEnvelope createResponse(Result result, ErrorCondition errorCondition) {
        POIIdentificationResponse.Response response = new POIIdentificationResponse.Response();
        response.Result = result;
        response.ErrorCondition = errorCondition;
        TIPMessageEnvelope envelope = new TIPMessageEnvelope();
        envelope.POIIdentificationResponse = new POIIdentificationResponse();
        envelope.POIIdentificationResponse.Response = response;
        return envelope;
    }
}
