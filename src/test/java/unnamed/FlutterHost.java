package unnamed;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Dart side of the channels, as the Flutter engine would carry it: calls go to the handler
 * registered under the channel's name, replies and calls to Dart are kept and printed.
 */
public final class FlutterHost implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final List<MethodCall> toDart = new CopyOnWriteArrayList<>();
    private final PrintStream out;

    public FlutterHost(PrintStream out) {
        this.out = out;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            this.handlers.remove(channel);
        } else {
            this.handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        this.toDart.add(call);
        this.out.println("to Dart " + channel + " " + call.method + " " + shorten(call.arguments));
    }

    /** The calls that native code made to Dart so far. */
    public List<MethodCall> callsToDart() {
        return this.toDart;
    }

    /** Sends a Dart-side call; a channel without a handler answers notImplemented, as Flutter does. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply(channel + " " + method);
        MethodChannel.MethodCallHandler handler = this.handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** Long strings, such as a Base64 image, are cut short when printed. */
    static String shorten(Object value) {
        if (value instanceof Map<?, ?> map) {
            StringBuilder text = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                text.append(text.length() > 1 ? ", " : "").append(entry.getKey()).append('=').append(shorten(entry.getValue()));
            }
            return text.append('}').toString();
        }
        String text = String.valueOf(value);
        return text.length() > 200 ? text.substring(0, 60) + "... (" + text.length() + " characters)" : text;
    }

    public final class Reply implements MethodChannel.Result {
        private final String call;
        private volatile String kind;
        private volatile Object value;

        Reply(String call) {
            this.call = call;
        }

        // Flutter takes one reply per call.
        private void once() {
            if (this.kind != null) {
                throw new IllegalStateException("Reply already submitted");
            }
        }

        public boolean answered() {
            return this.kind != null;
        }

        /** "success", "error" or "notImplemented"; null while unanswered. */
        public String kind() {
            return this.kind;
        }

        /** The success value, or the error's code. */
        public Object value() {
            return this.value;
        }

        @Override
        public void success(Object result) {
            once();
            this.value = result;
            this.kind = "success";
            FlutterHost.this.out.println("reply " + this.call + ": success " + shorten(result));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            once();
            this.value = errorCode;
            this.kind = "error";
            FlutterHost.this.out.println("reply " + this.call + ": error " + errorCode + " " + errorMessage + " " + shorten(errorDetails));
        }

        @Override
        public void notImplemented() {
            once();
            this.kind = "notImplemented";
            FlutterHost.this.out.println("reply " + this.call + ": notImplemented");
        }
    }
}
