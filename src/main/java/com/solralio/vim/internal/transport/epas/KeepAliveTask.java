/*
 * Timer task that sends an empty payload through the handler on each run as a keep-alive.
 */
package com.solralio.vim.internal.transport.epas;

import com.solralio.vim.internal.transport.Payload;

import java.util.TimerTask;

final class KeepAliveTask
        extends TimerTask {
    private EpasTransportHandler handler;

    KeepAliveTask(EpasTransportHandler handlerValue) {
        handler = handlerValue;
    }

    @Override
    public final void run() {
        // Catching matters here: an exception escaping a TimerTask ends the Timer's thread, which
        // stops every other task scheduled on it.
        try {
            EpasTransportHandler.log.trace("Sending keep alive");
            handler.send(new Payload(new byte[0]));
        } catch (Exception ex) {
            EpasTransportHandler.log.error("KeepAliveTimeout exception: ", ex);
        }
    }
}
