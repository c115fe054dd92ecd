/*
 * Builds an admin request envelope. buildRequest creates a SaleToPOIRequest and stamps it with a
 * header built from the stored terminal's serial number, the caller's ECR id, a freshly generated
 * message id and the Admin category. It then attaches an AdminRequest whose service identification
 * is the enum constant name taken from the parameters.
 */
package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.parameters.AdminParameters;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.id.IdGenerator;
import com.solralio.vim.internal.id.IdType;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.admin.AdminRequest;

/**
 * AdminMessageBuilder class creates instances of SaleToPOIRequest carrying an AdminRequest.
 */
public final class AdminMessageBuilder
{
    private final TerminalInformation terminalInformation;

    /**
     * Creates a new AdminMessageBuilder.
     */
    public AdminMessageBuilder(TerminalInformation terminalInformation)
    {
        this.terminalInformation = terminalInformation;
    }

    /**
     * Build an AdminRequest message.
     * @param params AdminParameters input data.
     * @return SaleToPOIRequest instance holding the AdminRequest.
     */
    public final SaleToPOIRequest buildRequest(AdminParameters params)
    {
        SaleToPOIRequest msg = new SaleToPOIRequest();

        // A new message id is generated on each call, so two requests built from the same
        // parameters carry different headers.
        String msgId = IdGenerator.generateId(IdType.MESSAGE);
        msg.MessageHeader = EpasMessages.buildServiceHeader(terminalInformation.getSerialNumber(),
                params.getEcrId(), msgId, MessageCategory.Admin);

        AdminRequest adminRequest = new AdminRequest();
        // name() sends the enum constant's identifier text unchanged, so renaming a constant
        // changes the value sent; a null service identification throws here.
        adminRequest.ServiceIdentification = params.getServiceIdentification().name();

        msg.AdminRequest = adminRequest;

        return msg;
    }
}
