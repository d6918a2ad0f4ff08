/*
 * Stand-in for CameraX (androidx.camera:camera-core), which no registry here serves: the base of
 * the use cases that a camera provider binds.
 */
package androidx.camera.core;

public abstract class UseCase {
}
