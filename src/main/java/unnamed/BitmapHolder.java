/*
 * Pairs one Android bitmap with a timestamp that starts at 0, and builds MediaPipe images from
 * them, sized by the bitmap's own width and height.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.mediapipe.framework.image.BitmapImageContainer;
import com.google.mediapipe.framework.image.MPImage;

/**
 * Holds a bitmap to be wrapped as an {@link MPImage}.
 */
public class BitmapHolder {
    public final Bitmap bitmap;
    /**
     * Read at each createInputImage call, so set it before building the image.
     */
    public long timestamp;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
        timestamp = 0;
    }

    public MPImage createInputImage() {
        return new MPImage(
                new BitmapImageContainer(bitmap),
                timestamp,
                bitmap.getWidth(),
                bitmap.getHeight());
    }
}
