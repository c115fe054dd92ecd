/*
 * Timer task that, when it fires, makes the handler discard its buffered incomplete message.
 */
package com.solralio.vim.internal.transport.epas;

import java.util.TimerTask;

final class ReceptionTimeoutTask
        extends TimerTask {
    private EpasTransportHandler handler;

    ReceptionTimeoutTask(EpasTransportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Exceptions are logged, not thrown, because one escaping would end the Timer's thread.
        try {
            handler.onReceptionTimeout();
        } catch (Exception ex) {
            EpasTransportHandler.log.error("OnMessageReceptionTimeout exception: ", ex);
        }
    }
}
