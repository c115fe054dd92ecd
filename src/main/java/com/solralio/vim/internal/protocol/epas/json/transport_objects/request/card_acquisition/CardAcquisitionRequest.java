package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.card_acquisition;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.SaleData;

/**
 * Asks the terminal to read a card before a payment.
 */
public class CardAcquisitionRequest {

    public SaleData SaleData;
    public CardAcquisitionTransaction CardAcquisitionTransaction;

    public CardAcquisitionRequest() {
    }
}
