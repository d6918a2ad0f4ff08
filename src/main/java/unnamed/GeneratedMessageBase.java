/*
 * Base for generated message classes. A shared map ties each message class to its default
 * instance, and builders come from the subclass's numbered dynamicMethod.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GeneratedMessageBase {
    /**
     * A concurrent map, so classes can register their defaults from any thread.
     */
    public static final Map<Class<?>, GeneratedMessageBase> defaultInstances = new ConcurrentHashMap<>();

    public static void registerDefaultInstance(Class<?> type, GeneratedMessageBase defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    /**
     * Packs the three arguments into an array in this order and parses nothing.
     */
    public static Object newMessageInfo(GeneratedMessageBase defaultInstance, String info, Object[] objects) {
        return new Object[]{defaultInstance, info, objects};
    }

    public static ProtoList emptyList() {
        return ProtoList.EMPTY;
    }

    public final Object createBuilder() {
        // Calls operation number 5 with null arguments.
        return dynamicMethod(5, null, null);
    }

    public abstract Object dynamicMethod(int method, Object arg0, Object arg1);

    public static class Builder {
        public Builder(Object unused) {
        }
    }
}
