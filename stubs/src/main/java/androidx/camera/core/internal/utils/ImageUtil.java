/*
 * Stand-in for CameraX (androidx.camera:camera-core): image format helpers.
 */
package androidx.camera.core.internal.utils;

import android.graphics.ImageFormat;

public final class ImageUtil {
    public static boolean isJpegFormat(int format) {
        return format == ImageFormat.JPEG || format == ImageFormat.JPEG_R;
    }
}
