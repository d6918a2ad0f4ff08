/*
 * Stand-in for Flutter's MethodCall (io.flutter:flutter_embedding): a method name and its
 * arguments.
 */
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) this.arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (this.arguments == null) {
            return null;
        }
        // Flutter also reads a key of a JSONObject here; this stub throws instead.
        if (this.arguments instanceof Map) {
            return (T) ((Map<?, ?>) this.arguments).get(key);
        }
        throw new ClassCastException("The arguments are no map: " + this.arguments);
    }
}
