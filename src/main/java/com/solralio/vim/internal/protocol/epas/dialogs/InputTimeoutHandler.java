package com.solralio.vim.internal.protocol.epas.dialogs;

import com.solralio.vim.api.common.TimeoutReason;
import com.solralio.vim.api.listeners.InputResultListener;
import com.solralio.vim.api.listeners.TimeoutListener;
import com.solralio.vim.internal.protocol.epas.EpasSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timeout handling for an input (barcode) request, which is a device request: when the terminal
 * does not answer in time, the session's device request is ended and the input's listener is told
 * through onTimeout.
 */
public class InputTimeoutHandler implements TimeoutListener {

    private static final Logger logger = LoggerFactory.getLogger(InputTimeoutHandler.class);
    private final EpasSession session;
    private final InputResultListener listener;

    public InputTimeoutHandler(EpasSession session, InputResultListener listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public void onTimeout(TimeoutReason reason) {
        logger.warn("TerminalId:{} EcrId:{} No response to the input request in time",
                reason.getTerminalId(), reason.getEcrId());
        session.finishDeviceRequest();
        listener.onTimeout(reason);
    }
}
