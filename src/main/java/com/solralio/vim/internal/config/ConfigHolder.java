package com.solralio.vim.internal.config;

import com.solralio.vim.api.configuration.VimConfig;
import com.solralio.vim.internal.system_information_collector.SystemInformation;

/**
 * Process-wide holder of the VimConfig and the SystemInformation the engine reads. The SDK's
 * start sets both before any terminal connects; readers get whatever was set last.
 */
public final class ConfigHolder {

    private static final ConfigHolder INSTANCE = new ConfigHolder();

    private volatile VimConfig config;
    private volatile SystemInformation systemInformation;

    private ConfigHolder() {
    }

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Null until {@link #setConfig(VimConfig)} has been called.
     */
    public final VimConfig getConfig() {
        return config;
    }

    public final void setConfig(VimConfig config) {
        this.config = config;
    }

    /**
     * Null until {@link #setSystemInformation(SystemInformation)} has been called; the login
     * request then leaves its device information out.
     */
    public final SystemInformation getSystemInformation() {
        return systemInformation;
    }

    public final void setSystemInformation(SystemInformation systemInformation) {
        this.systemInformation = systemInformation;
    }
}
