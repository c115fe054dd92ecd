/*
 * Body of a payment answer: the outcome, the sale and terminal ids, the payment result data and
 * any tokens.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.SaleData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token._vf_Token;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.POIData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;

/**
 * Body of the terminal's answer to a PaymentRequest.
 */
public class PaymentResponse {
    /**
     * Read Result and ErrorCondition here to tell success from failure.
     */
    public Response Response;
    public SaleData SaleData;
    public POIData POIData;
    public PaymentResult PaymentResult;
    /**
     * This array is null, not empty, when it was never assigned.
     */
    public _vf_Token[] _vf_Token;
}
