/*
 * Stand-in for Flutter's ActivityPluginBinding (io.flutter:flutter_embedding): the host activity
 * that the engine hands to a plug-in.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
