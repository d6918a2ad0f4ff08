/*
 * Builds delayed single-shot tasks on a shared TimerFactory. The Factory holds the timers, so
 * callers supply only the task.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

/** One task that runs once after a delay; scheduling again or cancelling drops the pending run. */
public class Gate {
    private final TimerFactory timers;
    private final Runnable task;
    private ScheduledFuture<?> pending;

    private Gate(TimerFactory timers, Runnable task) {
        this.timers = timers;
        this.task = task;
    }

    /**
     * Returns true only when a run was still pending and cancel(false) stopped it; a run already
     * started is not interrupted, and the field is cleared either way.
     */
    public synchronized boolean cancel() {
        boolean cancelled = this.pending != null && this.pending.cancel(false);
        this.pending = null;
        return cancelled;
    }

    public synchronized void schedule(long delayMillis) {
        // Cancelling first leaves at most one run pending per gate.
        cancel();
        this.pending = this.timers.schedule(this.task, delayMillis);
    }

    public static class Factory {
        private final TimerFactory timers;

        public Factory(TimerFactory timers) {
            this.timers = timers;
        }

        public Gate create(Runnable task) {
            return new Gate(this.timers, task);
        }
    }
}
