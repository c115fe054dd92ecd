package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment.PaymentType;

/**
 * Result data of a payment: type, instrument, amounts, verification, acquirer data and
 * receipts.
 */
public class PaymentResult {
    public PaymentType PaymentType;
    public PaymentInstrumentData PaymentInstrumentData;
    public AmountsResp AmountsResp;
    public Boolean OnlineFlag;
    public AuthenticationMethod AuthenticationMethod;
    public PaymentAcquirerData PaymentAcquirerData;
    public PaymentReceipt[] PaymentReceipt;
}
