package com.solralio.vim.api.listeners;

import com.solralio.vim.api.device_requests.input.InputReceiver;
import com.solralio.vim.api.device_requests.input.InputRequestAbortedData;
import com.solralio.vim.api.device_requests.input.InputRequestData;

/**
 * Receives the input the terminal asks the ECR for during the request in progress, and the
 * terminal's abort of such a request.
 */
public interface InputRequestListener {
    /**
     * The answer goes back to the terminal through the receiver.
     */
    void onInputRequest(InputRequestData data, InputReceiver receiver);

    void onInputRequestAborted(InputRequestAbortedData data);
}
