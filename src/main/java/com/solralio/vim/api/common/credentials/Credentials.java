package com.solralio.vim.api.common.credentials;

/**
 * Credentials the terminal uses to log in to its gateway. UserPassCredentials is the kind the VIM
 * sends.
 */
public interface Credentials {
}
