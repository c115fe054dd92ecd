/*
 * Holds at most one running timeout timer per message target. schedule replaces any earlier timer
 * for the target, extend restarts an existing one, and cancel or cancelAll stop timers and drop
 * them from the map.
 */
package com.solralio.vim.internal.protocol.epas;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import com.solralio.vim.internal.timer.TimeoutTimer;
import com.solralio.vim.internal.protocol.MessageTarget;

public final class TimeoutScheduler {

    private final Map<MessageTarget, TimeoutTimer> timers = new HashMap<>();

    public final void schedule(MessageTarget target, TimerTask task, int seconds) {
        // Cancelling first stops the earlier timer, so only the newest task can fire for this
        // target.
        cancel(target);

        final TimeoutTimer timer = new TimeoutTimer();
        timers.put(target, timer);

        // The timer takes milliseconds, so 30 seconds becomes 30000.
        timer.start(task, seconds * 1000);
    }

    public final void cancel(MessageTarget target) {
        final TimeoutTimer timer = timers.get(target);
        if (timer == null) {
            return;
        }

        timer.cancel();
        timers.remove(target);
    }

    public final void extend(MessageTarget target, int seconds) {
        final TimeoutTimer timer = timers.get(target);
        // Extending a target with no scheduled timer does nothing; it never starts a new one.
        if (timer == null) {
            return;
        }

        timer.restart(seconds * 1000);
    }

    public final void cancelAll() {
        for (TimeoutTimer t : timers.values()) {
            t.cancel();
        }
        timers.clear();
    }
}
