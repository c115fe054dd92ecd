package com.solralio.vim.internal.protocol.epas.json.transport_objects.common;

import java.util.Date;

/**
 * Identification of a transaction: its id and time stamp.
 */
public class TransactionIdentificationType {

    public String TransactionID;
    public Date TimeStamp;

    public TransactionIdentificationType() {
    }
}
