/*
 * Stand-in for CameraX (androidx.camera:camera-core): the analysis use case. The bound camera
 * (ProcessCameraProvider) hands it frames, which it passes to its analyzer on the analyzer's
 * executor.
 */
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /**
     * Camera side: runs the analyzer on the frame; false when no analyzer can take it.
     */
    public boolean offer(ImageProxy frame) {
        final Analyzer target = this.analyzer;
        if (target == null) {
            return false;
        }
        try {
            this.executor.execute(() -> target.analyze(frame));
            return true;
        } catch (RuntimeException rejected) {
            return false;
        }
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    /**
     * The stand-in camera always gives RGBA_8888 frames, one at a time (the next one after the
     * previous is closed), so both settings are already met.
     */
    public static final class Builder {
        public Builder setOutputImageFormat(int outputImageFormat) {
            return this;
        }

        public Builder setBackpressureStrategy(int backpressureStrategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
