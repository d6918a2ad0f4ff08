/*
 * Stand-in for MediaPipe's MediaImageBuilder (com.google.mediapipe:tasks-vision): wraps a media
 * Image as an MPImage.
 */
package com.google.mediapipe.framework.image;

import android.media.Image;

public final class MediaImageBuilder {
    private final Image image;

    public MediaImageBuilder(Image image) {
        this.image = image;
    }

    public MPImage build() {
        return new MPImage(new MediaImageContainer(this.image), this.image.getTimestamp(), this.image.getWidth(), this.image.getHeight());
    }
}
