package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.abort;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.transaction_status.MessageReference;

/**
 * Asks the terminal to abort the message in progress that MessageReference names.
 */
public class AbortRequest {

    public String AbortReason;
    public MessageReference MessageReference;

    public AbortRequest() {
    }
}
