/*
 * Stand-in for CameraX (androidx.camera:camera-core): one camera frame, open until closed.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    Image getImage();

    int getWidth();

    int getHeight();

    int getFormat();

    ImageInfo getImageInfo();

    Bitmap toBitmap();

    @Override
    void close();
}
