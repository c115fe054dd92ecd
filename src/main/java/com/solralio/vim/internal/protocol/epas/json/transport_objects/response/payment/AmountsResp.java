package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment;

import java.math.BigDecimal;

/**
 * Amounts the terminal authorised in a payment.
 */
public class AmountsResp {
    public BigDecimal AuthorizedAmount;
    public BigDecimal CashBackAmount;
    public BigDecimal TipAmount;
}
