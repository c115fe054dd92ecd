package com.solralio.vim.api;

import com.solralio.vim.api.configuration.VimConfig;
import com.solralio.vim.internal.VimImpl;

/**
 * Creates the SDK instance.
 */
public final class VimFactory {

    private VimFactory() {
    }

    /**
     * Creates a Vim for the configuration; it does nothing until {@link Vim#initialise()}.
     *
     * @param config VimConfig
     * @return the Vim
     */
    public static Vim createVim(VimConfig config) {
        return new VimImpl(config);
    }
}
