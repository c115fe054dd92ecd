/*
 * Keeps one process-wide count of connected terminals, shared by every identification process
 * through static synchronized methods. Each check compares the count with the maximum read from
 * the configuration at that moment.
 */
package com.solralio.vim.internal.terminal_identification.protocol;

import com.solralio.vim.internal.config.ConfigHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Counts the number of connected terminals
 */
public class ConnectedTerminalCounter {

    private static final Logger logger = LoggerFactory.getLogger(ConnectedTerminalCounter.class);

    private static int connectedCount = 0;

    public static synchronized boolean isMaxReached() {
        int maxNumberConnectedTerminal = ConfigHolder.getInstance().getConfig().getMaxNumberOfConnectedTerminals();
        // Only an exact match counts as reached: for a maximum of 2, counts 0 and 1 allow another
        // terminal and 2 does not.
        if (connectedCount == maxNumberConnectedTerminal) {
            return true;
        }
        return false;
    }

    /**
     * Increment connected terminal
     *
     */
    public static synchronized void increment() {
        // At the maximum the count stays unchanged. The lock is reentrant, so calling isMaxReached
        // from here does not block.
        if (isMaxReached()) {
            logger.error("Terminal connected count is already at max level");
            return;
        }

        connectedCount++;
    }

    /**
     * Decrement connected terminal
     *
     */
    public static synchronized void decrement() {
        if (connectedCount == 0) {
            logger.warn("Terminal connected count is already zero");
            return;
        }

        connectedCount--;
    }

    /**
     * Reset connected terminal
     *
     */
    public static synchronized void reset() {
        connectedCount = 0;
    }
}
