/*
 * Builds the request that aborts a transaction on the terminal. buildRequest wraps an
 * EnableServiceRequest in a SaleToPOIRequest whose header uses the EnableService category, the
 * stored terminal serial number, the caller's ECR id and a fresh message id. The reset-context
 * parameters supply only the ECR id.
 */
package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.parameters.ResetContextParameters;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.id.IdGenerator;
import com.solralio.vim.internal.id.IdType;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.enable_service.EnableServiceRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.enable_service.TransactionAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EnableServiceMessageBuilder class creates instances of EnableServiceRequest.
 */
public class EnableServiceMessageBuilder
{
    private static final Logger log = LoggerFactory.getLogger(EnableServiceMessageBuilder.class);
    /**
     * Terminal whose serial number goes into each request header; it is fixed at construction.
     */
    private final TerminalInformation terminalInformation;

    /**
     * Creates a new EnableServiceMessageBuilder.
     */
    public EnableServiceMessageBuilder(TerminalInformation terminalInformation)
    {
        this.terminalInformation = terminalInformation;
    }

    /**
     * Build an EnableServiceRequest message.
     * @param params input data.
     * @return SaleToPOIRequest instance holding the EnableServiceRequest.
     */
    public final SaleToPOIRequest buildRequest(ResetContextParameters params)
    {
        SaleToPOIRequest msg = new SaleToPOIRequest();

        // A message-type id is generated per call, giving each abort request its own header id.
        String msgId = IdGenerator.generateId(IdType.MESSAGE);
        msg.MessageHeader = EpasMessages.buildServiceHeader(terminalInformation.getSerialNumber(),
                params.getEcrId(), msgId, MessageCategory.EnableService);

        EnableServiceRequest enableServiceRequest = new EnableServiceRequest();
        // The action is fixed to AbortTransaction and no parameter chooses another, so each
        // reset-context call produces an abort request.
        enableServiceRequest.TransactionAction = TransactionAction.AbortTransaction;
        msg.EnableServiceRequest = enableServiceRequest;
        return msg;
    }
}
