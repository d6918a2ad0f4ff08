/*
 * Stand-in for MediaPipe's MPImage (com.google.mediapipe:tasks-vision): the image that a task
 * reads, over a Bitmap or a media Image.
 */
package com.google.mediapipe.framework.image;

public class MPImage {
    private final MPImageContainer container;
    private final long timestamp;
    private final int width;
    private final int height;

    public MPImage(MPImageContainer container, long timestamp, int width, int height) {
        this.container = container;
        this.timestamp = timestamp;
        this.width = width;
        this.height = height;
    }

    public MPImageContainer getContainer() {
        return this.container;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
