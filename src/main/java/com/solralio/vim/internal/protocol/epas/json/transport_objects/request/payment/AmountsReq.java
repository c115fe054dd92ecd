/*
 * Holds a payment's currency and amounts; BigDecimal keeps amounts exact, and unset fields stay
 * null.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment;

import java.math.BigDecimal;

/**
 * Amounts requested for a payment.
 */
public class AmountsReq {

    public String Currency;
    public BigDecimal RequestedAmount;
    public BigDecimal CashBackAmount;

    public AmountsReq() {
    }
}
