/*
 * Runnable that delivers one print failure result to a listener, so PrintDialog can report it on
 * its own thread.
 */
package com.solralio.vim.internal.protocol.epas.dialogs;

import com.solralio.vim.api.listeners.PrintResultListener;
import com.solralio.vim.api.results.PrintFailureResult;

final class PrintFailureRunner implements Runnable {
    private PrintResultListener listener;
    private PrintFailureResult failureResult;

    PrintFailureRunner(PrintResultListener listener, PrintFailureResult result) {
        this.listener = listener;
        this.failureResult = result;
    }

    @Override
    public final void run() {
        listener.onFailure(failureResult);
    }
}
