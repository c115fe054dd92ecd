package com.solralio.vim.api.events;

/**
 * Kind of a CardEvent.
 */
public enum CardEventType {
    CardInserted,
    CardRemoved
}
