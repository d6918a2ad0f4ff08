/*
 * Returns the ImageInfo as ResultMetadata when it is one, and null otherwise.
 */
package unnamed;

import androidx.camera.core.ImageInfo;

public final class CaptureResultReader {
    public static ResultMetadata getMetadata(ImageInfo captureInfo) {
        return captureInfo instanceof ResultMetadata ? (ResultMetadata) captureInfo : null;
    }
}
