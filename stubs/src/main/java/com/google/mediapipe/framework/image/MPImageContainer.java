/*
 * Stand-in for MediaPipe's image framework (com.google.mediapipe:tasks-vision), which no registry
 * here serves: what an MPImage holds.
 */
package com.google.mediapipe.framework.image;

public interface MPImageContainer {
}
