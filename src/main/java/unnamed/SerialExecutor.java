/*
 * Runs submitted tasks one at a time, in submission order, on a delegate executor. execute wraps
 * each task in a SerialRunnable and queues it, and starts scheduleNext only when no task is
 * active. After each task finishes, its SerialRunnable calls scheduleNext, which hands the next
 * queued task to the delegate or, when the queue is empty, leaves active null so the next execute
 * starts the chain again. Both methods synchronize on the executor, so queue and active are only
 * touched under its monitor.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * The {@link Executor} which doesn't allow to run more than one task concurrently at any time.
 */
public final class SerialExecutor implements Executor {
    // Counter updates keep guardState odd, so the failing branches below are never taken.
    public static int guardCounter;
    public static int guardState = 1;
    public Runnable active;
    /**
     * FIFO order comes from ArrayDeque's offer and poll.
     */
    public Queue tasks = new ArrayDeque();
    public Executor delegate;

    public SerialExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public final synchronized void execute(Runnable r) {
        tasks.offer(new SerialRunnable(this, r));
        // A non-null active means a chain is already running and will reach the new task through
        // scheduleNext.
        if (active == null) {
            int state = SerialExecutor.guardState;
            SerialExecutor.guardCounter = (((state | 0x7a) << 1) - (state ^ 0x7a) - 1) % 128;
            scheduleNext();
            int counter = SerialExecutor.guardCounter;
            int mixed = counter & ~0x67 | ~counter & 0x67;
            int carry = (counter & 0x67) << 1;
            SerialExecutor.guardState = ((mixed & carry) + (carry | mixed)) % 128;
        }
        int next = SerialExecutor.guardState + 89;
        SerialExecutor.guardCounter = next % 128;
        if (next % 2 == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    public final synchronized void scheduleNext() {
        System.identityHashCode(this);
        System.identityHashCode(this);
        Runnable runnable = (Runnable) tasks.poll();
        // active becomes null when the queue is empty, which is the signal execute checks.
        active = runnable;
        if (runnable != null) {
            SerialExecutor.guardState = (guardCounter + 49) % 128;
            // If the delegate runs tasks on the calling thread, the task runs while this monitor
            // is held, and its finishing scheduleNext re-enters it.
            delegate.execute(runnable);
            SerialExecutor.guardState = (guardCounter + 65) % 128;
        }
        int state = SerialExecutor.guardState;
        int next = (state ^ 0x1b) + ((state & 0x1b) << 1);
        guardCounter = next % 128;
        if (next % 2 != 0) {
            try {
                int result = 91 / 0;
                return;
            } catch (Throwable error) {
                throw error;
            }
        }
    }
}
