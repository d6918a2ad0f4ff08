/*
 * Stand-in for MediaPipe's image framework (com.google.mediapipe:tasks-vision): a Bitmap held by
 * an MPImage.
 */
package com.google.mediapipe.framework.image;

import android.graphics.Bitmap;

public final class BitmapImageContainer implements MPImageContainer {
    private final Bitmap bitmap;

    public BitmapImageContainer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }
}
