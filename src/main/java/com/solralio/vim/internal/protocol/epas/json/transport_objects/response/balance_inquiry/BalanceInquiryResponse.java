package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.balance_inquiry;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;

/**
 * Body of the terminal's answer to a BalanceInquiryRequest.
 */
public class BalanceInquiryResponse {
    public Response Response;
    public PaymentAccountStatus PaymentAccountStatus;
}
