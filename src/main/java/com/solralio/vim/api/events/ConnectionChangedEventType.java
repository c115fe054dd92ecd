package com.solralio.vim.api.events;

/**
 * Kind of a ConnectionChangedEvent.
 */
public enum ConnectionChangedEventType {
    ConnectFailed,
    Closed
}
