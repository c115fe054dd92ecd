package com.solralio.vim.api.listeners;

import com.solralio.vim.api.events.TerminalConnectEvent;

/**
 * Told when a terminal connects and identifies itself. The listener accepts or rejects it
 * through the event.
 */
public interface TerminalConnectListener {
    void onTerminalConnect(TerminalConnectEvent event);
}
