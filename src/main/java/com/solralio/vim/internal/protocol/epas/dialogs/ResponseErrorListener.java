package com.solralio.vim.internal.protocol.epas.dialogs;

import com.solralio.vim.api.common.TimeoutReason;
import com.solralio.vim.api.listeners.TimeoutListener;
import com.solralio.vim.internal.protocol.epas.EpasSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timeout handling for one print batch that PrintDialog sends as a device request: when the
 * terminal does not answer in time, the session's device request is ended and the dialog is told
 * through onTimeout.
 */
public class ResponseErrorListener implements TimeoutListener {

    private static final Logger logger = LoggerFactory.getLogger(ResponseErrorListener.class);
    private final EpasSession session;
    private final TimeoutListener listener;

    public ResponseErrorListener(EpasSession session, TimeoutListener listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public void onTimeout(TimeoutReason reason) {
        logger.warn("TerminalId:{} EcrId:{} No response to the print request in time",
                reason.getTerminalId(), reason.getEcrId());
        session.finishDeviceRequest();
        listener.onTimeout(reason);
    }
}
