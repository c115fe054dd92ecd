package com.solralio.vim.api.configuration;

/**
 * How the VIM reaches terminals. In TerminalConnectMode the VIM listens and terminals connect to it.
 */
public enum VimConnectMode {
    TerminalConnectMode
}
