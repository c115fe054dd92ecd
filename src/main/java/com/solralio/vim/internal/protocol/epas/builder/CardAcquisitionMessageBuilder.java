/*
 * Turns card-info parameters into a card acquisition request. buildRequest first stamps a header
 * from the terminal serial number, the ECR id and a new message id. Then, only when an ECR
 * transaction id is present, it fills sale data with that id and its timestamp plus one transport
 * token request per API token request, mapping each enum through explicit switches. Loyalty
 * handling is mapped into the acquisition transaction independently of the sale data. Values that
 * no switch case maps are logged at error level and left null instead of aborting the build.
 */
package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.common.TransactionId;
import com.solralio.vim.api.common.loyalty.LoyaltyHandlingType;
import com.solralio.vim.api.common.token.EnrolmentType;
import com.solralio.vim.api.common.token.TokenRequest;
import com.solralio.vim.api.common.token.TokenRetrievalType;
import com.solralio.vim.api.common.token.TokenType;
import com.solralio.vim.api.parameters.CardInfoParameters;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.id.IdGenerator;
import com.solralio.vim.internal.id.IdType;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.LoyaltyHandling;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.SaleData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.TransactionIdentificationType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token.Enrolment;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token.TokenRequestedType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token._vf_TokenRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.card_acquisition.CardAcquisitionRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.card_acquisition.CardAcquisitionTransaction;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builder for the "CardAcquisitionRequest" EPAS messages.
 */
public class CardAcquisitionMessageBuilder
{
    private static final Logger log = LoggerFactory.getLogger(CardAcquisitionMessageBuilder.class);

    /**
     * Terminal whose serial number is placed in each request header; it is set once in the
     * constructor.
     */
    private final TerminalInformation terminalInformation;

    /**
     * Create a new builder.
     * @param terminalInformation VIM information about the terminal.
     */
    public CardAcquisitionMessageBuilder(TerminalInformation terminalInformation)
    {
        this.terminalInformation = terminalInformation;
    }

    /**
     * Build an CardAcquisitionRequest message.
     * @param params the parameters of the request.
     * @return request instance.
     */
    public final SaleToPOIRequest buildRequest(CardInfoParameters params)
    {
        final SaleToPOIRequest msg = new SaleToPOIRequest();

        final String msgId = IdGenerator.generateId(IdType.MESSAGE);
        msg.MessageHeader = EpasMessages.buildServiceHeader(terminalInformation.getSerialNumber(),
                params.getEcrId(), msgId, MessageCategory.CardAcquisition);

        final CardAcquisitionRequest acquisitionRequest = new CardAcquisitionRequest();

        final TransactionId ecrTransactionId = params.getEcrTransactionId();
        // Sale data, including any token requests, is built only when the caller supplied a
        // transaction id; without one the token request list is ignored and SaleData stays unset.
        if (ecrTransactionId != null)
        {
            final SaleData saleData = new SaleData();
            saleData.SaleTransactionID = new TransactionIdentificationType();
            saleData.SaleTransactionID.TransactionID = ecrTransactionId.getId();
            saleData.SaleTransactionID.TimeStamp = ecrTransactionId.getTimestamp();

            final List<TokenRequest> tokenRequests = params.getTokenRequests();
            // An empty list leaves the token array null rather than zero-length; getTokenRequests
            // is dereferenced directly, so it must not return null.
            if (!tokenRequests.isEmpty())
            {
                // The array is sized from the list up front and filled through the running index
                // i, so the loop writes exactly one element per list entry; for example, two
                // requests fill slots 0 and 1.
                saleData._vf_TokenRequest = new _vf_TokenRequest[tokenRequests.size()];
                int i = 0;
                for (final TokenRequest tokenRequest : tokenRequests)
                {
                    final _vf_TokenRequest tokenRequestTO = new _vf_TokenRequest();

                    final TokenType tokenType = tokenRequest.getType();
                    // Starts null so that an unmapped token type is logged and then sent as a null
                    // field instead of failing the build; a null type itself throws in the switch.
                    TokenRequestedType requestedType = null;
                    switch (tokenType)
                    {
                        case Transaction:
                            requestedType = TokenRequestedType.Transaction;
                            break;

                        case Customer:
                            requestedType = TokenRequestedType.Customer;
                            break;

                        default:
                            log.error("Unhandled TokenType: {}", tokenType);
                            break;
                    }
                    // The mapped value, or null for an unmapped type, is stored either way.
                    tokenRequestTO.TokenRequestedType = requestedType;

                    final TokenRetrievalType tokenRetrievalType = tokenRequest.getRetrievalType();
                    com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token.TokenRetrievalType retrievalType = null;
                    // An unmapped retrieval type is logged the same way and retrievalType stays null.
                    switch (tokenRetrievalType)
                    {
                        case CreateIfNotExisting:
                            retrievalType = com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token.TokenRetrievalType.CreateIfNotExisting;
                            break;

                        case RetrieveOnly:
                            retrievalType = com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token.TokenRetrievalType.RetrieveOnly;
                            break;

                        default:
                            log.error("Unhandled TokenRetrievalType: {}", tokenRetrievalType);
                            break;
                    }
                    tokenRequestTO.TokenRetrievalType = retrievalType;

                    // The scheme id is copied unchanged, with no mapping or validation.
                    tokenRequestTO.TokenSchemeID = tokenRequest.getSchemeId();

                    final List<String> tokenBrandPriority = tokenRequest.getTokenBrandPriority();
                    // An empty priority list is sent as null instead of an empty array; a
                    // non-empty list, such as two brands, becomes a two-element array in the same
                    // order.
                    tokenRequestTO.TokenBrandPriority = tokenBrandPriority.isEmpty() ? null : tokenBrandPriority.toArray(new String[0]);

                    final EnrolmentType enrolmentType = tokenRequest.getEnrolmentType();
                    Enrolment enrolment = null;
                    // Enrolment is optional: unlike the token and retrieval types, a null
                    // enrolment type is checked before the switch and simply leaves the field
                    // null.
                    if (enrolmentType != null)
                    {
                        switch (enrolmentType)
                        {
                            case Allowed:
                                enrolment = Enrolment.Allowed;
                                break;

                            case Forbidden:
                                enrolment = Enrolment.Forbidden;
                                break;

                            default:
                                log.error("Unhandled Enrolment: {}", enrolmentType);
                                break;
                        }
                    }
                    tokenRequestTO.Enrolment = enrolment;
                    saleData._vf_TokenRequest[i++] = tokenRequestTO;
                }
            }

            acquisitionRequest.SaleData = saleData;
        }

        // The acquisition transaction is always attached, even when loyalty handling is absent and
        // its only field stays null.
        final CardAcquisitionTransaction cardAcquisitionTransaction = new CardAcquisitionTransaction();

        final LoyaltyHandlingType loyaltyHandlingType = params.getLoyaltyHandling();
        LoyaltyHandling loyaltyHandling = null;
        // Null loyalty handling is allowed and yields a null field; an unmapped value is logged
        // and also yields null.
        if (loyaltyHandlingType != null)
        {
            switch (loyaltyHandlingType)
            {
                case Forbidden:
                    loyaltyHandling = LoyaltyHandling.Forbidden;
                    break;

                case Allowed:
                    loyaltyHandling = LoyaltyHandling.Allowed;
                    break;

                default:
                    log.error("Unknown LoyaltyHandling type: {}", loyaltyHandlingType);
                    break;
            }
        }
        cardAcquisitionTransaction.LoyaltyHandling = loyaltyHandling;

        acquisitionRequest.CardAcquisitionTransaction = cardAcquisitionTransaction;
        msg.CardAcquisitionRequest = acquisitionRequest;

        return msg;
    }
}
