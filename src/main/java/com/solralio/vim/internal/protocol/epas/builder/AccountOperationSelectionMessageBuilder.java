/*
 * Builds the SaleToPOIRequest for an account operation selection. The header comes from
 * EpasMessages.buildServiceHeader, given the terminal's serial number, the ECR id from the
 * parameters, a fresh MESSAGE id and the AccountOperationSelection category. The body carries the
 * account id and the operation ids.
 */
package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.parameters.AccountOperationSelectionParameters;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.id.IdGenerator;
import com.solralio.vim.internal.id.IdType;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.account_operation_selection.AccountOperationSelectionRequest;

/**
 * AccountOperationSelectionMessageBuilder class creates instances of AccountOperationSelectionRequest.
 */
public class AccountOperationSelectionMessageBuilder
{
    /**
     * Only its serial number is read, once per built request.
     */
    private final TerminalInformation terminalInformation;

    /**
     * Creates a new AccountOperationSelectionMessageBuilder.
     */
    public AccountOperationSelectionMessageBuilder(TerminalInformation terminalInformation)
    {
        this.terminalInformation = terminalInformation;
    }

    /**
     * Build an AccountOperationSelectionRequest message.
     * @param params input data.
     * @return SaleToPOIRequest instance holding the AccountOperationSelectionRequest.
     */
    public final SaleToPOIRequest buildRequest(AccountOperationSelectionParameters params)
    {
        SaleToPOIRequest msg = new SaleToPOIRequest();

        // A new id on each call, e.g. "M" plus 9 hex digits, so two requests built from the same
        // parameters still have different ids.
        String msgId = IdGenerator.generateId(IdType.MESSAGE);
        msg.MessageHeader = EpasMessages.buildServiceHeader(terminalInformation.getSerialNumber(),
                params.getEcrId(), msgId, MessageCategory.AccountOperationSelection);

        // The account the operation is for, and the operations to choose from in the given order.
        AccountOperationSelectionRequest accountOperationSelectionRequest = new AccountOperationSelectionRequest();
        accountOperationSelectionRequest.AccountID = params.getAccountId();
        // toArray with an empty array returns a new array sized to the list and in its order; an
        // empty list gives an empty array.
        accountOperationSelectionRequest.OperationID = params.getOperationIds().toArray(new String[0]);

        msg.AccountOperationSelectionRequest = accountOperationSelectionRequest;
        return msg;
    }
}
