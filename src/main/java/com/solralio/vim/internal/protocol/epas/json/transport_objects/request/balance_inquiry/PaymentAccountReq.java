package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.balance_inquiry;

/**
 * The account a balance inquiry concerns.
 */
public class PaymentAccountReq {

    public AccountType AccountType;

    public PaymentAccountReq() {
    }
}
