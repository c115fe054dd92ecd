/*
 * Gson fills only the fields named in the received JSON and leaves every other field null, so a
 * parsed request normally has the header and a single body set. MessageEnvelope.isValid checks the
 * header's class, type and category but not which body is present, so code that reads a body must
 * check it for null first. When written, null bodies are left out, so a request with only the
 * header and a login body becomes {"MessageHeader":{...},"LoginRequest":{...}}.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.request;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.abort.AbortRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.account_operation_selection.AccountOperationSelectionRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.account_selection.AccountSelectionRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.admin.AdminRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.balance_inquiry.BalanceInquiryRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.card_acquisition.CardAcquisitionRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.display.DisplayRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.enable_service.EnableServiceRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.input.InputRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.login.LoginRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.logout.LogoutRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment.PaymentRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print.PrintRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.reconciliation.ReconciliationRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.reversal.ReversalRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.transaction_status.TransactionStatusRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.event.EventNotification;

/**
 * An EPAS request: the header plus one body, in the field named after the header's category.
 * Requests go both ways: the sale system sends service and device requests, and the terminal
 * sends device requests (display, input, print) and event notifications.
 */
public class SaleToPOIRequest {

    /**
     * Must be non-null with class, category and type set, or MessageEnvelope.isValid rejects the
     * envelope; cloneAsResponse copies it for the reply.
     */
    public MessageHeader MessageHeader;
    public LoginRequest LoginRequest;
    public LogoutRequest LogoutRequest;
    public PaymentRequest PaymentRequest;
    public ReversalRequest ReversalRequest;
    public TransactionStatusRequest TransactionStatusRequest;
    public AdminRequest AdminRequest;
    public ReconciliationRequest ReconciliationRequest;
    public CardAcquisitionRequest CardAcquisitionRequest;
    public EnableServiceRequest EnableServiceRequest;
    public BalanceInquiryRequest BalanceInquiryRequest;
    public AccountSelectionRequest AccountSelectionRequest;
    public AccountOperationSelectionRequest AccountOperationSelectionRequest;
    public AbortRequest AbortRequest;
    public InputRequest InputRequest;
    public DisplayRequest DisplayRequest;
    public PrintRequest PrintRequest;
    /**
     * This type lives in the response package but travels inside a request wrapper, under the key
     * EventNotification.
     */
    public EventNotification EventNotification;

    /**
     * Gson calls this no-argument constructor when parsing; with no field initializers, every body
     * starts null until the JSON sets it.
     */
    public SaleToPOIRequest() {
    }
}
