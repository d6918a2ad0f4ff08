/*
 * Stand-in for ML Kit face detection (com.google.mlkit:face-detection): one detected face.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

/**
 * Bounds, Y angle only; ML Kit's Face has more.
 */
public final class Face {
    private final Rect boundingBox;
    private final float headEulerAngleY;

    Face(Rect boundingBox, float headEulerAngleY) {
        this.boundingBox = boundingBox;
        this.headEulerAngleY = headEulerAngleY;
    }

    public Rect getBoundingBox() {
        return this.boundingBox;
    }

    public float getHeadEulerAngleY() {
        return this.headEulerAngleY;
    }
}
