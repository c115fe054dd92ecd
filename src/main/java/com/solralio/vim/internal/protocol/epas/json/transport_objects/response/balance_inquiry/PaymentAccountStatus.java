/*
 * Holds the balance a balance inquiry read and the instrument it was read from; BigDecimal keeps
 * the balance exact.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.balance_inquiry;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment.PaymentInstrumentData;
import java.math.BigDecimal;

/**
 * Balance of the account a balance inquiry read.
 */
public class PaymentAccountStatus {
    public PaymentInstrumentData PaymentInstrumentData;
    public BigDecimal CurrentBalance;
    public String Currency;
}
