/*
 * Builds a transaction-status query that asks the terminal about an earlier payment or reversal.
 * The query is identified by the service id of that earlier request. Each call draws a fresh
 * service id for the query itself, while the referenced id and category come from the parameters.
 */
package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.common.TransactionStatusType;
import com.solralio.vim.api.parameters.TransactionStatusParameters;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.id.IdGenerator;
import com.solralio.vim.internal.id.IdType;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.transaction_status.MessageReference;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.transaction_status.TransactionStatusRequest;

public final class TransactionStatusRequestBuilder {
    private final TerminalInformation terminalInformation;

    public TransactionStatusRequestBuilder(final TerminalInformation terminalInformation) {
        this.terminalInformation = terminalInformation;
    }

    public final SaleToPOIRequest buildRequest(final TransactionStatusParameters params) {
        // A new id is generated on every call, so the status query never reuses the service id of
        // the request it asks about.
        final String serviceId = IdGenerator.generateId(IdType.Service);

        SaleToPOIRequest saleToPoiRequest = new SaleToPOIRequest();
        saleToPoiRequest.MessageHeader = EpasMessages.buildServiceHeader(terminalInformation.getSerialNumber(),
                params.getEcrId(),
                serviceId,
                MessageCategory.TransactionStatus);

        TransactionStatusRequest txStatusRequest = new TransactionStatusRequest();
        MessageReference msgRef = new MessageReference();
        // ServiceID of the earlier request whose status is wanted. It must match the id that
        // request was sent with.
        msgRef.ServiceID = params.getReferenceServiceId();
        TransactionStatusType statusType = params.getTransactionStatusType();
        MessageCategory msgCategory;

        switch (statusType) {
            case Payment:
                msgCategory = MessageCategory.Payment;
                break;
            case Reversal:
                msgCategory = MessageCategory.Reversal;
                break;
            // Any status type other than Payment or Reversal leaves the referenced category null,
            // and the reference is sent with only the service id.
            default:
                msgCategory = null;
                break;
        }
        msgRef.MessageCategory = msgCategory;
        txStatusRequest.MessageReference = msgRef;

        saleToPoiRequest.TransactionStatusRequest = txStatusRequest;

        return saleToPoiRequest;
    }
}
