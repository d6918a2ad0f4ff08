/*
 * Stand-in for Flutter's MethodChannel (io.flutter:flutter_embedding): a named channel whose
 * handler gets the calls from Dart and which sends calls to Dart, through the messenger.
 */
package io.flutter.plugin.common;

public final class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** As Flutter's engine does, a handler's uncaught RuntimeException is answered as an error reply. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        this.messenger.setMessageHandler(this.name, handler == null ? null : (call, result) -> {
            try {
                handler.onMethodCall(call, result);
            } catch (RuntimeException e) {
                result.error("error", e.getMessage(), null);
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        this.messenger.send(this.name, new MethodCall(method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
