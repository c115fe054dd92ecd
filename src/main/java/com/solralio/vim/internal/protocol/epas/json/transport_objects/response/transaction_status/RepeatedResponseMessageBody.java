package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.transaction_status;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment.PaymentResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.reversal.ReversalResponse;

/**
 * Body of the repeated response: the payment or reversal response the terminal sent for the
 * referenced transaction.
 */
public class RepeatedResponseMessageBody {
    public PaymentResponse PaymentResponse;
    public ReversalResponse ReversalResponse;
}
