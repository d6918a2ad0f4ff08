/*
 * A closed set of results from a capture: a bitmap with a GIF file, only one of the two, nothing,
 * or a cancel. The private constructor means every subclass is nested here. Callers can therefore
 * branch over exactly these five cases with instanceof.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;

/**
 * What the face-capture screen gave back: the still and the GIF, one of them, nothing, or a
 * cancel.
 */
public abstract class CaptureOutcome {
    private CaptureOutcome() {
    }

    public static final class ImageAndGif extends CaptureOutcome {
        private final Bitmap bitmap;
        private final File gif;

        public ImageAndGif(Bitmap bitmap, File gif) {
            this.bitmap = bitmap;
            this.gif = gif;
        }

        public final Bitmap getBitmap() {
            return this.bitmap;
        }

        public final File getGif() {
            return this.gif;
        }
    }

    public static final class Image extends CaptureOutcome {
        private final Bitmap bitmap;

        public Image(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public final Bitmap getBitmap() {
            return this.bitmap;
        }
    }

    public static final class Gif extends CaptureOutcome {
        private final File gif;

        public Gif(File gif) {
            this.gif = gif;
        }

        public final File getGif() {
            return this.gif;
        }
    }

    /**
     * Carries no data; the type alone tells the caller that neither a still nor a GIF was
     * produced.
     */
    public static final class NoCapture extends CaptureOutcome {
    }

    /**
     * Distinct from NoCapture: it reports a cancel rather than an empty result.
     */
    public static final class Cancelled extends CaptureOutcome {
    }
}
