package com.solralio.vim.api.configuration;

/**
 * Thrown when a VimConfig cannot be built: no SLF4J binding, or a setting that fails its check.
 * The message names the setting and its value.
 */
public class VimConfigException extends Exception {

    public VimConfigException(String message) {
        super(message);
    }
}
