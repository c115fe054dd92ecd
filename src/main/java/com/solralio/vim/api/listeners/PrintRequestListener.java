package com.solralio.vim.api.listeners;

import com.solralio.vim.api.device_requests.print.PrintReceiver;
import com.solralio.vim.api.device_requests.print.PrintRequestData;

/**
 * Receives what the terminal asks the ECR to print during the request in progress.
 */
public interface PrintRequestListener {
    /**
     * The terminal learns the outcome through the receiver.
     */
    void onPrintRequest(PrintRequestData data, PrintReceiver receiver);
}
