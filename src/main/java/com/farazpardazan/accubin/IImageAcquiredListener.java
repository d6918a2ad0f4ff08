/*
 * A callback that receives one captured frame both as a Bitmap and as a YuvImage.
 */
package com.farazpardazan.accubin;

import android.graphics.Bitmap;
import android.graphics.YuvImage;

public interface IImageAcquiredListener {
    void resultAcquired(Bitmap bitmap, YuvImage yuvImage);
}
