package com.solralio.vim.api.listeners;

import com.solralio.vim.api.events.TerminalReadyEvent;
import com.solralio.vim.api.events.VimErrorEvent;

/**
 * Receives the SDK's own notices: a terminal became ready, or an error of the SDK.
 */
public interface VimListener {
    /**
     * The terminal's VimApi is reached through event.getTerminal().getVimApi(listener).
     */
    void onTerminalReady(TerminalReadyEvent event);

    void onVimError(VimErrorEvent event);
}
