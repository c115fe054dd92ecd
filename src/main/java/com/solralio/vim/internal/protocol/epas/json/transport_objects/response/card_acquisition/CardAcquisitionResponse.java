/*
 * Body of the answer to a card read: the outcome, the sale and terminal ids, the instrument read
 * and any tokens.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.card_acquisition;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.SaleData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token._vf_Token;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.POIData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment.PaymentInstrumentData;

/**
 * Body of the terminal's answer to a CardAcquisitionRequest: the card read.
 */
public class CardAcquisitionResponse {
    /**
     * Holds the Result, ErrorCondition and AdditionalResponse of the card read.
     */
    public Response Response;
    public SaleData SaleData;
    /**
     * The terminal's transaction id and reconciliation period for this card read.
     */
    public POIData POIData;
    public PaymentInstrumentData PaymentInstrumentData;
    /**
     * Array field; it is null, not empty, until something assigns it.
     */
    public _vf_Token[] _vf_Token;
}
