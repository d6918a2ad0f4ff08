/*
 * Screens captured images before the base completer sees them: an image goes on only if its
 * capture metadata shows converged focus, exposure and white balance, and every other image is
 * closed here.
 */
package unnamed;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

public final class FocusAwareImageCompleter extends BaseImageCompleter {
    public FocusAwareImageCompleter(int size, ImageBuffer.Completer completer) {
        super(size, completer);
    }

    @Override
    public void accept(Object item) {
        // The item is cast without a check, so anything that is not a camera image throws
        // ClassCastException.
        completeIfFocused((ImageProxy) item);
    }

    // Passes the image on only when focus, exposure and white balance have settled; otherwise closes it.
    public void completeIfFocused(ImageProxy image) {
        if (isFocusConverged(image.getImageInfo())) {
            super.accept(image);
        } else {
            ImageCloser.close(image);
        }
    }

    public final boolean isFocusConverged(ImageInfo captureInfo) {
        ResultMetadata metadata = CaptureResultReader.getMetadata(captureInfo);
        // An image with no metadata counts as not converged and is closed.
        if (metadata == null) {
            return false;
        }
        // Either locked or passive focus is accepted, and any other AF state rejects the image.
        if (metadata.getAfState() != AfState.LOCKED_FOCUSED && metadata.getAfState() != AfState.PASSIVE_FOCUSED) {
            return false;
        }
        if (metadata.getAeState() != AeState.CONVERGED) {
            return false;
        }
        return metadata.getAwbState() == AwbState.CONVERGED;
    }
}
