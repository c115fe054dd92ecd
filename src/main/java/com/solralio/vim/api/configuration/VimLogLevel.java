package com.solralio.vim.api.configuration;

/**
 * Level of the VIM's own log. ALL logs everything, OFF nothing.
 */
public enum VimLogLevel {
    ALL,
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    OFF
}
