/*
 * Hands out one shared SchedulerCore, created once when the class initialises.
 */
package unnamed;

public final class SchedulerDefaults {
    private static final SchedulerCore DEFAULT = new SchedulerCore();

    public static SchedulerCore defaultInstance() {
        return DEFAULT;
    }
}
