package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.parameters.ReconciliationParameters;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.id.IdGenerator;
import com.solralio.vim.internal.id.IdType;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.reconciliation.ReconciliationRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.reconciliation.ReconciliationType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builder class for converting ReconciliationParameters to an EPAS ReconciliationRequest object.
 * This class creates a JSON protocol class SaleToPOIRequest from the provided
 * information.
 *
 */
public class ReconciliationRequestBuilder {

    private static final Logger logger = LoggerFactory.getLogger(ReconciliationRequestBuilder.class);
    private final TerminalInformation terminalInformation;

    public ReconciliationRequestBuilder(final TerminalInformation terminalInformation) {
        this.terminalInformation = terminalInformation;
    }

    /**
     * Create an EPAS ReconciliationRequest object according to the given parameters.
     * @param params Parameters used to construct the reconciliation request
     * @return SaleToPOIRequest wrapper object with required information obtained from the parameters
     */
    public final SaleToPOIRequest createReconciliationRequest(final ReconciliationParameters params) {
        SaleToPOIRequest request = new SaleToPOIRequest();
        // generate the message id
        String messageId = IdGenerator.generateId(IdType.REQUEST);

        // Uses a service header with a new REQUEST id, the same as login and logout.
        request.MessageHeader = EpasMessages.buildServiceHeader(terminalInformation.getSerialNumber(),
                params.getEcrId(),
                messageId,
                MessageCategory.Reconciliation);

        ReconciliationRequest reconciliationRequest = new ReconciliationRequest();
        final ReconciliationType reconciliationType;
        final com.solralio.vim.api.common.ReconciliationType apiReconciliationType = params.getReconciliationType();
        // The reconciliation type must be set; switching on null throws NullPointerException. An
        // unmapped value is logged and sent as a null type rather than failing the build.
        switch (apiReconciliationType) {
            case AcquirerReconciliation:
                reconciliationType = ReconciliationType.AcquirerReconciliation;
                break;
            case PreviousReconciliation:
                reconciliationType = ReconciliationType.PreviousReconciliation;
                break;
            default:
                reconciliationType = null;
                logger.error("Unknown reconciliation type: {}", apiReconciliationType);
        }
        reconciliationRequest.ReconciliationType = reconciliationType;

        request.ReconciliationRequest = reconciliationRequest;
        return request;
    }
}
