/*
 * Holds one shared instance, created at class load and returned by getDefaultInstance.
 */
package unnamed;

public final class Bounds {
    private static final Bounds DEFAULT_INSTANCE = new Bounds();

    public static Bounds getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
