/*
 * Top-level holder of a response message: the header plus one field per message category, each of
 * which defaults to null. A reader finds the body by checking which field is non-null; the class
 * itself does not enforce that only one is set. Most bodies are the terminal's answers to ECR
 * requests, but DisplayResponse carries the ECR's answer to a terminal request, and PrintResponse
 * answers the PrintRequest the terminal sends to the ECR.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.response;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.account_operation_selection.AccountOperationSelectionResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.account_selection.AccountSelectionResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.admin.AdminResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.balance_inquiry.BalanceInquiryResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.card_acquisition.CardAcquisitionResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.display.DisplayResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.enable_service.EnableServiceResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.input.InputResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.login.LoginResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.logout.LogoutResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment.PaymentResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.print.PrintResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reconciliation.ReconciliationResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reversal.ReversalResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.transaction_status.TransactionStatusResponse;

/**
 * A response message: its header and the body of its message category (one body field is
 * set, named as the category's response).
 */
public class SaleToPOIResponse {
    /**
     * Header of the message; its SaleID and POIID name the ECR and the terminal, the same fields
     * PrintHandler reads from a request header.
     */
    public MessageHeader MessageHeader;
    /**
     * The fields from here on are the category bodies; each is null until set, so check it before
     * dereferencing.
     */
    public LoginResponse LoginResponse;
    public LogoutResponse LogoutResponse;
    public PaymentResponse PaymentResponse;
    public ReversalResponse ReversalResponse;
    /**
     * Wraps a repeated PaymentResponse or ReversalResponse for the referenced transaction.
     */
    public TransactionStatusResponse TransactionStatusResponse;
    public AdminResponse AdminResponse;
    public ReconciliationResponse ReconciliationResponse;
    public InputResponse InputResponse;
    public CardAcquisitionResponse CardAcquisitionResponse;
    public EnableServiceResponse EnableServiceResponse;
    public BalanceInquiryResponse BalanceInquiryResponse;
    public AccountSelectionResponse AccountSelectionResponse;
    public AccountOperationSelectionResponse AccountOperationSelectionResponse;
    public PrintResponse PrintResponse;
    /**
     * The ECR's answer to a terminal DisplayRequest, holding an array of OutputResult, one per
     * output shown.
     */
    public DisplayResponse DisplayResponse;
}
