/*
 * Abstract base that keeps the SchedulerCore handed to its constructor in a final field.
 */
package unnamed;

public abstract class SchedulerBase {
    public final SchedulerCore core;

    public SchedulerBase(SchedulerCore core) {
        this.core = core;
    }
}
