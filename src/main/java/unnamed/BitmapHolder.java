package unnamed;

import android.graphics.Bitmap;

/**
 * Holds a bitmap to be wrapped as an {@link ImageInput}.
 */
public class BitmapHolder {
    public final Bitmap bitmap;
    public long timestamp;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
        timestamp = 0;
    }

    public ImageInput createInputImage() {
        return new ImageInput(
                new ImageSource(bitmap),
                timestamp,
                bitmap.getWidth(),
                bitmap.getHeight());
    }
}
