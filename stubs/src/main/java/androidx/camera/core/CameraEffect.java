/*
 * Stand-in for CameraX (androidx.camera:camera-core): an effect applied to the camera's outputs.
 */
package androidx.camera.core;

public abstract class CameraEffect {
}
