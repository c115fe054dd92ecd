package com.solralio.vim.api.listeners;

import com.solralio.vim.api.common.TimeoutReason;

/**
 * Told when a request got no answer in time.
 */
public interface TimeoutListener {
    void onTimeout(TimeoutReason reason);
}
