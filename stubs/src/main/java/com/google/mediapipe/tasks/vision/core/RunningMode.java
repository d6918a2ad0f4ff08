/*
 * Stand-in for MediaPipe's RunningMode (com.google.mediapipe:tasks-vision).
 */
package com.google.mediapipe.tasks.vision.core;

public enum RunningMode {
    IMAGE,
    VIDEO,
    LIVE_STREAM
}
