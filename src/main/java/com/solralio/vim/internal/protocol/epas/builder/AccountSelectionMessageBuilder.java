package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.parameters.AccountSelectionParameters;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.id.IdGenerator;
import com.solralio.vim.internal.id.IdType;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.account_selection.AccountSelectionRequest;

/**
 * AccountSelectionMessageBuilder class creates instances of AccountSelectionRequest.
 */
public class AccountSelectionMessageBuilder
{
    private final TerminalInformation terminalInformation;

    /**
     * Creates a new AccountSelectionMessageBuilder.
     */
    public AccountSelectionMessageBuilder(TerminalInformation terminalInformation)
    {
        this.terminalInformation = terminalInformation;
    }

    /**
     * Build an AccountSelectionRequest message.
     * @param params input data.
     * @return SaleToPOIRequest instance holding the AccountSelectionRequest.
     */
    public final SaleToPOIRequest buildRequest(AccountSelectionParameters params)
    {
        SaleToPOIRequest msg = new SaleToPOIRequest();

        String msgId = IdGenerator.generateId(IdType.MESSAGE);
        msg.MessageHeader = EpasMessages.buildServiceHeader(terminalInformation.getSerialNumber(),
                params.getEcrId(), msgId, MessageCategory.AccountSelection);

        // The accounts to choose from, in the order the ECR gave them.
        AccountSelectionRequest accountSelectionRequest = new AccountSelectionRequest();
        accountSelectionRequest.AccountID = params.getAccountIds().toArray(new String[0]);

        msg.AccountSelectionRequest = accountSelectionRequest;
        return msg;
    }
}
