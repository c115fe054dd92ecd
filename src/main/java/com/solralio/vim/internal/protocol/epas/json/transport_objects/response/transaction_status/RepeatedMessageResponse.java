package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.transaction_status;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;

/**
 * The response to the referenced transaction, repeated with its own header.
 */
public class RepeatedMessageResponse {
    public MessageHeader MessageHeader;
    public RepeatedResponseMessageBody RepeatedResponseMessageBody;
}
