package com.solralio.vim.api.listeners;

import com.solralio.vim.api.device_requests.display.DisplayRequestData;

/**
 * Receives what the terminal asks the ECR to display during the request in progress.
 */
public interface DisplayRequestListener {
    void onDisplayRequest(DisplayRequestData data);
}
