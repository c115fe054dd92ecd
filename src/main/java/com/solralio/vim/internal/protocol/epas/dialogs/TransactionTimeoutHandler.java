package com.solralio.vim.internal.protocol.epas.dialogs;

import com.solralio.vim.api.listeners.TransactionResultListener;
import com.solralio.vim.internal.protocol.epas.EpasSession;

/**
 * Timeout handling for a payment or reversal request: as for the other service requests, the
 * session's service request is ended and the transaction's listener is told through onTimeout.
 */
public class TransactionTimeoutHandler extends DialogTimeoutHandler {

    public TransactionTimeoutHandler(EpasSession session, TransactionResultListener listener) {
        super(session, listener);
    }
}
