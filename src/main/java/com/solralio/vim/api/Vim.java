package com.solralio.vim.api;

import com.solralio.vim.api.listeners.TerminalConnectListener;
import com.solralio.vim.api.listeners.VimListener;

/**
 * The SDK instance: listens for terminals and reports them to its listeners.
 */
public interface Vim {

    /**
     * Adds a listener for ready terminals and SDK errors.
     *
     * @param listener VimListener
     */
    void addVimListener(VimListener listener);

    /**
     * Sets the listener that decides on each connecting terminal.
     *
     * @param listener TerminalConnectListener
     */
    void setTerminalConnectListener(TerminalConnectListener listener);

    /**
     * Starts listening for terminals.
     */
    void initialise();

    /**
     * Stops listening and closes the connected terminals.
     */
    void unInitialise();
}
