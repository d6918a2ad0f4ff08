/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat):  one preview frame in NV21.
 */
package io.fotoapparat.preview;

import io.fotoapparat.parameter.Resolution;

public final class Frame {
    private final Resolution size;
    private final byte[] image;
    private final int rotation;

    public Frame(Resolution size, byte[] image, int rotation) {
        this.size = size;
        this.image = image;
        this.rotation = rotation;
    }

    public Resolution getSize() {
        return this.size;
    }

    public byte[] getImage() {
        return this.image;
    }

    public int getRotation() {
        return this.rotation;
    }
}
