/*
 * Builds an EPAS abort request for an earlier message. The new request gets its own header with a
 * fresh message id and the Abort category, while the header of the message being aborted is copied
 * into a MessageReference inside the abort body. The builder holds only the terminal information
 * used for the new header, so one instance can build any number of abort requests.
 */
package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.parameters.AbortParameters;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.id.IdGenerator;
import com.solralio.vim.internal.id.IdType;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.abort.AbortRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.transaction_status.MessageReference;

public final class AbortRequestBuilder {
    private final TerminalInformation terminalInformation;

    public AbortRequestBuilder(TerminalInformation terminalInformation) {
        this.terminalInformation = terminalInformation;
    }

    /**
     * messageHeader is the header of the message to abort, not of the abort itself; only its
     * identifying fields are read, and it must not be null.
     */
    public final SaleToPOIRequest buildAbortRequest(AbortParameters abortParameters, MessageHeader messageHeader) {
        final String messageId = IdGenerator.generateId(IdType.MESSAGE);
        final SaleToPOIRequest saleToPOIRequest = new SaleToPOIRequest();
        // The new header comes from this terminal's serial number and the ECR id in the parameters
        // rather than from the aborted message, and carries a newly generated message id.
        saleToPOIRequest.MessageHeader = EpasMessages.buildServiceHeader(this.terminalInformation.getSerialNumber(),
                abortParameters.getEcrId(), messageId, MessageCategory.Abort);
        final AbortRequest abortRequest = new AbortRequest();
        abortRequest.AbortReason = "Aborted by operator";
        // ServiceID, DeviceID, SaleID, POIID and MessageCategory are copied unchanged, so the
        // reference names exactly the exchange being aborted, whether it was a service or a device
        // request.
        final MessageReference messageReference = new MessageReference();
        messageReference.ServiceID = messageHeader.ServiceID;
        messageReference.DeviceID = messageHeader.DeviceID;
        messageReference.SaleID = messageHeader.SaleID;
        messageReference.POIID = messageHeader.POIID;
        messageReference.MessageCategory = messageHeader.MessageCategory;
        abortRequest.MessageReference = messageReference;
        saleToPOIRequest.AbortRequest = abortRequest;
        return saleToPOIRequest;

    }
}
