/*
 * Stand-in for Flutter's BinaryMessenger (io.flutter:flutter_embedding), which no registry here
 * serves: the link between the host (the Flutter engine's part) and the native channels. It
 * carries method calls as they are, without a binary codec.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers the handler of a channel's calls from Dart; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from native code to the Dart side of a channel. */
    void send(String channel, MethodCall call);
}
