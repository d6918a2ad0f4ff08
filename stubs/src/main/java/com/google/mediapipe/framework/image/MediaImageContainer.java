/*
 * Stand-in for MediaPipe's image framework (com.google.mediapipe:tasks-vision): an
 * android.media.Image held by an MPImage.
 */
package com.google.mediapipe.framework.image;

import android.media.Image;

public final class MediaImageContainer implements MPImageContainer {
    private final Image image;

    public MediaImageContainer(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return this.image;
    }
}
