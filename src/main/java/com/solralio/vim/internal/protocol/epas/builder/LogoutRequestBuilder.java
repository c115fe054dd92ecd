package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.parameters.LogoutParameters;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.id.IdGenerator;
import com.solralio.vim.internal.id.IdType;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.logout.LogoutRequest;

/**
 * Builder class for converting LogoutParameters to an EPAS LogoutRequest object.
 * This class creates a JSON protocol class SaleToPOIRequest from the provided
 * information.
 *
 */
public final class LogoutRequestBuilder {
    private final TerminalInformation terminalInformation;

    /**
     * The serial number is read when each request is built, not here.
     */
    public LogoutRequestBuilder(final TerminalInformation terminalInformation) {
        this.terminalInformation = terminalInformation;
    }

    /**
     * Create an EPAS LogoutRequest object according to the given parameters.
     * @param params Parameters used to construct the logout request
     * @return SaleToPOIRequest wrapper object with required information obtained from the parameters
     */
    public final SaleToPOIRequest createLogoutRequest(final LogoutParameters params) {

        // generate the message id
        String messageId = IdGenerator.generateId(IdType.REQUEST);

        SaleToPOIRequest request = new SaleToPOIRequest();
        request.MessageHeader = EpasMessages.buildServiceHeader(terminalInformation.getSerialNumber(),
                params.getEcrId(),
                messageId,
                MessageCategory.Logout);

        // The logout body has no fields; only the header carries data: terminal serial, ECR id and
        // a new REQUEST id.
        request.LogoutRequest = new LogoutRequest();
        return request;
    }
}
