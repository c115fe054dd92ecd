/*
 * Conditions the sale system sets for a card acquisition: only loyalty handling, written as
 * Allowed or Forbidden, or left out when null.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.card_acquisition;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.LoyaltyHandling;

/**
 * Transaction conditions of a card acquisition.
 */
public class CardAcquisitionTransaction {

    public LoyaltyHandling LoyaltyHandling;

    public CardAcquisitionTransaction() {
    }
}
