/*
 * Holds a shared static map and a flag parser that first marks FlagInitializer as initialised.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class FeatureFlags {

    public static final Map cache = new HashMap<>();

    public static boolean parseFlag(final String key) {
        FlagInitializer.initialize();
        return Boolean.parseBoolean("");
    }
}
