/*
 * Wraps a TimeoutListener for one EPAS sale request. When a timeout is reported, it logs it,
 * forwards the reason to the wrapped listener on a new thread, and answers the stored request with
 * a cancel response through the ProtocolListener. The request is fixed at construction, so each
 * instance serves only that request.
 */
package com.solralio.vim.internal.protocol.epas.notifications;

import com.solralio.vim.api.common.TimeoutReason;
import com.solralio.vim.api.listeners.TimeoutListener;
import com.solralio.vim.internal.protocol.epas.ProtocolListener;
import com.solralio.vim.internal.protocol.epas.builder.InputResponseBuilder;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.SaleToPOIResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaleTimeoutHandler implements TimeoutListener {

    private static final Logger logger = LoggerFactory.getLogger(SaleTimeoutHandler.class);
    final TimeoutListener timeoutListener;
    private final ProtocolListener terminalConnection;
    private final SaleToPOIRequest request;

    public SaleTimeoutHandler(
        ProtocolListener terminalConnection,
        SaleToPOIRequest request,
        TimeoutListener timeoutListener) {
        this.terminalConnection = terminalConnection;
        this.request = request;
        this.timeoutListener = timeoutListener;
    }

    @Override
    public void onTimeout(final TimeoutReason reason) {
        logger.info("TerminalId:{} EcrId:{} Input request timed out. Sending cancelled response to "
                + "terminal..",
            reason.getTerminalId(), reason.getEcrId());

        new Thread(new Runnable() {

            @Override
            public void run() {
                timeoutListener.onTimeout(reason);
            }
        }).start();

        SaleToPOIResponse inputResponse = InputResponseBuilder.cancelResponse(request);
        terminalConnection.handleResponse(inputResponse);
    }

}
