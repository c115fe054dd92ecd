package com.solralio.vim.internal.protocol.epas.dialogs;

import com.solralio.vim.api.common.TimeoutReason;
import com.solralio.vim.api.listeners.TimeoutListener;
import com.solralio.vim.internal.protocol.epas.EpasSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timeout handling for a service request: when the terminal does not answer in time, the
 * session's service request is ended, so the ECR may start another, and the listener that started
 * the request is told through onTimeout.
 */
public class DialogTimeoutHandler implements TimeoutListener {

    private static final Logger logger = LoggerFactory.getLogger(DialogTimeoutHandler.class);
    private final EpasSession session;
    private final TimeoutListener listener;

    public DialogTimeoutHandler(EpasSession session, TimeoutListener listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public void onTimeout(TimeoutReason reason) {
        logger.warn("TerminalId:{} EcrId:{} No response to the service request in time",
                reason.getTerminalId(), reason.getEcrId());
        session.finishServiceRequest();
        listener.onTimeout(reason);
    }
}
