/*
 * Builds a balance inquiry request. buildRequest wraps a BalanceInquiryRequest in a
 * SaleToPOIRequest whose header combines the terminal serial number held since construction, the
 * caller's ECR id, a newly generated message id and the BalanceInquiry category. Only the ECR id
 * is read from the parameters; the account type is not taken from them.
 */
package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.parameters.BalanceInquiryParameters;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.id.IdGenerator;
import com.solralio.vim.internal.id.IdType;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.balance_inquiry.AccountType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.balance_inquiry.BalanceInquiryRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.balance_inquiry.PaymentAccountReq;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BalanceInquiryMessageBuilder class creates instances of BalanceInquiryRequest.
 */
public class BalanceInquiryMessageBuilder
{
    private static final Logger log = LoggerFactory.getLogger(BalanceInquiryMessageBuilder.class);
    /**
     * Terminal whose serial number goes into the header of each request this builder produces; it
     * is set once and read on every build.
     */
    private final TerminalInformation terminalInformation;

    /**
     * Creates a new BalanceInquiryMessageBuilder.
     */
    public BalanceInquiryMessageBuilder(TerminalInformation terminalInformation)
    {
        this.terminalInformation = terminalInformation;
    }

    /**
     * Build an BalanceInquiryRequest message.
     * @param params input data.
     * @return SaleToPOIRequest instance holding the BalanceInquiryRequest.
     */
    public final SaleToPOIRequest buildRequest(BalanceInquiryParameters params)
    {
        SaleToPOIRequest msg = new SaleToPOIRequest();

        // A fresh message id per call keeps headers distinct even for identical parameters.
        String msgId = IdGenerator.generateId(IdType.MESSAGE);
        msg.MessageHeader = EpasMessages.buildServiceHeader(terminalInformation.getSerialNumber(),
                params.getEcrId(), msgId, MessageCategory.BalanceInquiry);

        BalanceInquiryRequest balanceInquiryRequest = new BalanceInquiryRequest();
        PaymentAccountReq paymentAccountReq = new PaymentAccountReq();
        // The account type is fixed to Default on every call, so no caller input selects the
        // account that is queried.
        paymentAccountReq.AccountType = AccountType.Default;
        balanceInquiryRequest.PaymentAccountReq = paymentAccountReq;

        msg.BalanceInquiryRequest = balanceInquiryRequest;
        return msg;
    }
}
