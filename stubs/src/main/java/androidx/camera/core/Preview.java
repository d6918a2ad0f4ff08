/*
 * Stand-in for CameraX (androidx.camera:camera-core): the preview use case. No renderer is
 * rebuilt; the preview only keeps the surface provider it is given.
 */
package androidx.camera.core;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
