/*
 * Runs tasks after a delay in milliseconds on a single background thread, so they run one at a
 * time in the order they fall due.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs delayed tasks on one background thread. */
public class TimerFactory {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "cbps-timer");
        // As a daemon, the thread does not keep the JVM from exiting while tasks are still
        // pending.
        thread.setDaemon(true);
        return thread;
    });

    public ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
        return this.executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
