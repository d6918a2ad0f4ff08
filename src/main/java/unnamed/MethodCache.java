/*
 * A concurrent map from integer ids to method objects; get returns null for an id never stored.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MethodCache {
    private static final Map<Integer, Object> methods = new ConcurrentHashMap<>();

    public static Object get(int id) {
        return methods.get(id);
    }

    public static Object create(int offset, char key, int length, int id, boolean accessible, String name,
            Class[] types) {
        // Always throws IllegalStateException naming the id, and ignores every other argument.
        throw new IllegalStateException("the method table behind id " + id + " is not in the project");
    }
}
