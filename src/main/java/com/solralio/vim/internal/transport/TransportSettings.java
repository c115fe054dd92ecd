package com.solralio.vim.internal.transport;

/**
 * Transport settings shared by every connection of the SDK.
 */
public final class TransportSettings {

    /**
     * The TCP port the SDK listens on for terminals; the SDK's start sets it from
     * VimConfig.getTerminalListeningPort(), whose default it also starts with.
     */
    public static int port = 9600;

    private TransportSettings() {
    }
}
