package unnamed;

import androidx.camera.core.ImageProxy;

import io.garvetec.kyc.sdk.android.facedetector.graphic.GraphicOverlay;

/**
 * Takes camera frames and draws what it finds on the overlay.
 */
public interface ImageProcessor {
    void process(ImageProxy imageProxy, GraphicOverlay graphicOverlay);

    void stop();
}
