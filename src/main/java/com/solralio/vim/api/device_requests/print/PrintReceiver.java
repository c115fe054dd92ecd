package com.solralio.vim.api.device_requests.print;

/**
 * Handed to the ECR with a print request; the ECR reports through it whether it printed.
 */
public interface PrintReceiver {

    void printSuccess();

    void printFailure();
}
