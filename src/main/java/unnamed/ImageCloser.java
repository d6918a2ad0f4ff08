/*
 * Closes a CameraX image proxy, which releases its underlying image.
 */
package unnamed;

import androidx.camera.core.ImageProxy;

public final class ImageCloser {
    public static void close(ImageProxy image) {
        image.close();
    }
}
