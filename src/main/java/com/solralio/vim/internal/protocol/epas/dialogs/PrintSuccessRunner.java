/*
 * Runnable that delivers a print success result to a listener, so PrintDialog can notify off the
 * thread that got the result.
 */
package com.solralio.vim.internal.protocol.epas.dialogs;

import com.solralio.vim.api.listeners.PrintResultListener;
import com.solralio.vim.api.results.PrintResult;

final class PrintSuccessRunner implements Runnable {
    private PrintResultListener listener;
    private PrintResult result;

    /**
     * Only the listener and result are stored; the dialog argument plays no part in the
     * notification.
     */
    PrintSuccessRunner(PrintDialog printDialog, PrintResultListener listener, PrintResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        listener.onSuccess(result);
    }
}
