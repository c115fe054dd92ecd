package com.solralio.vim.internal.terminal_identification;

/**
 * Interface used to terminate the TIP process.
 */
public interface TerminationListener {

    /**
     * The handler's implementation queues a Terminate event rather than stopping at once.
     */
    void terminate();
}
