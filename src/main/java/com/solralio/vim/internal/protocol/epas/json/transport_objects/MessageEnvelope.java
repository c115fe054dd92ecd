package com.solralio.vim.internal.protocol.epas.json.transport_objects;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.SaleToPOIResponse;

/**
 * One EPAS message as it travels: {"SaleToPOIRequest":{...}} or {"SaleToPOIResponse":{...}}.
 * Exactly one of the two is set in a valid envelope.
 */
public class MessageEnvelope {

    private SaleToPOIRequest SaleToPOIRequest;
    private SaleToPOIResponse SaleToPOIResponse;

    public MessageEnvelope() {
    }

    public MessageEnvelope(SaleToPOIRequest request) {
        this.SaleToPOIRequest = request;
    }

    public MessageEnvelope(SaleToPOIResponse response) {
        this.SaleToPOIResponse = response;
    }

    /**
     * Valid when it holds exactly one message and that message's header names its class, type and
     * category, which the dispatchers switch on.
     */
    public boolean isValid() {
        if (isRequest() == isResponse()) {
            return false;
        }
        MessageHeader header = isRequest() ? SaleToPOIRequest.MessageHeader : SaleToPOIResponse.MessageHeader;
        return header != null && header.MessageClass != null && header.MessageType != null
                && header.MessageCategory != null;
    }

    public boolean isRequest() {
        return SaleToPOIRequest != null;
    }

    public boolean isResponse() {
        return SaleToPOIResponse != null;
    }

    public SaleToPOIRequest getRequest() {
        return SaleToPOIRequest;
    }

    public SaleToPOIResponse getResponse() {
        return SaleToPOIResponse;
    }
}
