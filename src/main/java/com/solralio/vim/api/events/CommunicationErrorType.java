package com.solralio.vim.api.events;

/**
 * Kind of a CommunicationErrorEvent.
 */
public enum CommunicationErrorType {
    SendMessageToTerminalFailed,
    MessageRejectedByTerminal
}
