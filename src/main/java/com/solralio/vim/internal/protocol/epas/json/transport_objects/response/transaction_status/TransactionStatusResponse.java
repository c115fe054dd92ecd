package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.transaction_status;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;

/**
 * Body of the terminal's answer to a TransactionStatusRequest.
 */
public class TransactionStatusResponse {
    public Response Response;
    public RepeatedMessageResponse RepeatedMessageResponse;
}
