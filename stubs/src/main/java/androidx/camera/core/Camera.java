/*
 * Stand-in for CameraX (androidx.camera:camera-core): the handle of a bound camera.
 */
package androidx.camera.core;

public interface Camera {
}
