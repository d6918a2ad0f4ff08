/*
 * Stand-in for CameraX (androidx.camera:camera-core): the metadata of one frame.
 */
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();

    long getTimestamp();
}
