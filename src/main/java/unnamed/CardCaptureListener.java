package unnamed;

import java.io.File;

/**
 * Hears what the card snapshot screen did: a card captured into a file, the camera permission
 * refused, or a failure.
 */
public interface CardCaptureListener {
    void onCardCaptured(File imageFile);

    void onPermissionDenied();

    void onException(Exception e);
}
