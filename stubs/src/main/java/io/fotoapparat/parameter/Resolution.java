/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat):  a frame's size.
 */
package io.fotoapparat.parameter;

public final class Resolution {
    public final int width;
    public final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
