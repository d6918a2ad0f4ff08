/*
 * Stand-in for Flutter's ActivityAware (io.flutter:flutter_embedding): a plug-in told of the
 * host activity.
 */
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
