/*
 * Stand-in for ML Kit (com.google.mlkit:vision-common), which no registry here serves: the image
 * that a detector reads, copied as ARGB pixels from an RGBA_8888 media image.
 */
package com.google.mlkit.vision.common;

import android.media.Image;

import java.nio.ByteBuffer;

public final class InputImage {
    private final int width;
    private final int height;
    private final int[] pixels;

    private InputImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    /**
     * In this stub, rotationDegrees is ignored and only the first plane is read, as RGBA bytes. ML
     * Kit instead records the rotation and takes YUV_420_888 media images.
     */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int offset = y * plane.getRowStride() + x * plane.getPixelStride();
                int r = buffer.get(offset) & 255;
                int g = buffer.get(offset + 1) & 255;
                int b = buffer.get(offset + 2) & 255;
                pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return new InputImage(width, height, pixels);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /** Row-major ARGB pixels. */
    public int[] getPixels() {
        return this.pixels;
    }
}
