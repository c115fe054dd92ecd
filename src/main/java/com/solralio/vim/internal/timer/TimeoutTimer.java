package com.solralio.vim.internal.timer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One restartable timeout: runs its task once when the delay passes, unless cancelled first.
 * restart pushes the expiry out again from now, with the same task.
 */
public final class TimeoutTimer {

    private Timer timer;
    private TimerTask task;
    private TimerTask scheduled;

    /**
     * Schedules the task to run once after delayMillis. A timer started before is replaced.
     */
    public final synchronized void start(TimerTask taskValue, long delayMillis) {
        task = taskValue;
        schedule(delayMillis);
    }

    /**
     * Schedules the task given to start again, delayMillis from now, dropping the earlier expiry.
     * Does nothing after cancel or before start.
     */
    public final synchronized void restart(long delayMillis) {
        if (task == null) {
            return;
        }
        schedule(delayMillis);
    }

    /**
     * Stops the timer; its task will not run.
     */
    public final synchronized void cancel() {
        if (scheduled != null) {
            scheduled.cancel();
            scheduled = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        task = null;
    }

    private void schedule(long delayMillis) {
        if (scheduled != null) {
            scheduled.cancel();
        }
        if (timer == null) {
            // A daemon thread, so a pending timeout never keeps the process alive.
            timer = new Timer("TimeoutTimer", true);
        }
        final TimerTask target = task;
        scheduled = new TimerTask() {
            @Override
            public void run() {
                target.run();
            }
        };
        timer.schedule(scheduled, delayMillis);
    }
}
