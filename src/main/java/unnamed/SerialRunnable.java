/*
 * Couples one task with its SerialExecutor: run passes through dispatch to runAndScheduleNext,
 * which runs the task and then asks the executor for the next one.
 */
package unnamed;

public final class SerialRunnable implements Runnable {
    public static int guardCounter;
    public static int guardState = 1;
    public SerialExecutor serialExecutor;
    public Runnable task;

    public SerialRunnable(SerialExecutor serialExecutor, Runnable task) {
        this.serialExecutor = serialExecutor;
        this.task = task;
    }

    public static Object runAndScheduleNext(Object[] objs) {
        SerialRunnable sr = (SerialRunnable) objs[0];
        guardState = (guardCounter + 27) % 128;
        try {
            sr.task.run();
        } finally {
            // In finally, so a task that throws still starts the next queued task before the
            // exception propagates.
            sr.serialExecutor.scheduleNext();
        }
        System.identityHashCode(sr);
        System.identityHashCode(sr);
        return null;
    }

    public static Object dispatch(Object[] objs, int key, int salt, int hash) {
        return runAndScheduleNext(objs);
    }

    @Override
    public final void run() {
        dispatch(new Object[]{this}, -1416238165, 1416238165, System.identityHashCode(this));
    }
}
