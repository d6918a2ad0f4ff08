package unnamed;

/**
 * Every instance wraps the same shared default, whatever core is given.
 */
public final class DefaultScheduler extends SchedulerBase implements SchedulerContract {

    // The argument is not used; the shared default instance is passed on instead.
    public DefaultScheduler(SchedulerCore core) {
        super(SchedulerDefaults.defaultInstance());
    }
}
