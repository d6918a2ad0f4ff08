/*
 * Holds a static volatile flag, visible across threads, that initialize sets to true.
 */
package unnamed;

public final class FlagInitializer {
    public static volatile boolean initialized;

    public static void initialize() {
        initialized = true;
    }
}
