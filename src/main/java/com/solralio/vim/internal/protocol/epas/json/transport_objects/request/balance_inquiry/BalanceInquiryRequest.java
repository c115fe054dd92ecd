package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.balance_inquiry;

/**
 * Asks the terminal for the balance of an account.
 */
public class BalanceInquiryRequest {

    public PaymentAccountReq PaymentAccountReq;

    public BalanceInquiryRequest() {
    }
}
