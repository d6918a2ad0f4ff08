/*
 * Stand-in for MediaPipe's ImageEmbedder (com.google.mediapipe:tasks-vision), which no registry
 * here serves, and for its model. The embedding of an image is a 4 x 4 grid of its mean colours
 * (red, green, blue), each less the mean of them all, so that the real cosine similarity compares
 * how colour is laid out across the image. A live stream's result goes to the listener before
 * embedAsync returns.
 */
package com.google.mediapipe.tasks.vision.imageembedder;

import android.content.Context;
import android.media.Image;

import com.google.mediapipe.framework.image.BitmapImageContainer;
import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.framework.image.MPImageContainer;
import com.google.mediapipe.framework.image.MediaImageContainer;
import com.google.mediapipe.tasks.components.containers.Embedding;
import com.google.mediapipe.tasks.components.containers.EmbeddingResult;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.nio.ByteBuffer;
import java.util.Collections;

/**
 * The vector comes from argb, which reads a Bitmap or the first plane of an RGBA media Image, and
 * from embedding, which scales each cell's channel means to 0..1 before centring them. The options
 * keep only the result listener, so the running mode is never checked, unlike MediaPipe, where
 * embed on a live-stream task throws.
 */
public final class ImageEmbedder {
    private static final int GRID = 4;

    private final ImageEmbedderOptions options;

    private ImageEmbedder(ImageEmbedderOptions options) {
        this.options = options;
    }

    public static ImageEmbedder createFromOptions(Context context, ImageEmbedderOptions options) {
        return new ImageEmbedder(options);
    }

    public ImageEmbedderResult embed(MPImage image) {
        return new ImageEmbedderResult(new EmbeddingResult(Collections.singletonList(new Embedding(embedding(image)))));
    }

    public void embedAsync(MPImage image, long timestampMs) {
        // The timestamp is ignored, whereas MediaPipe rejects live-stream timestamps that do not
        // increase.
        this.options.resultListener.run(embed(image), image);
    }

    public static double cosineSimilarity(Embedding u, Embedding v) {
        float[] a = u.floatEmbedding();
        float[] b = v.floatEmbedding();
        if (a.length != b.length) {
            throw new IllegalArgumentException("Cannot compute cosine similarity between embeddings of different sizes");
        }
        double dot = 0;
        double normA = 0;
        double normB = 0;
        for (int i = 0; i < a.length; i++) {
            dot += a[i] * b[i];
            normA += a[i] * a[i];
            normB += b[i] * b[i];
        }
        if (normA == 0 || normB == 0) {
            throw new IllegalArgumentException("Cannot compute cosine similarity on embedding with 0 norm");
        }
        return dot / Math.sqrt(normA * normB);
    }

    private static float[] embedding(MPImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = argb(image.getContainer(), width, height);
        float[] sums = new float[GRID * GRID * 3];
        int[] counts = new int[GRID * GRID];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cell = (y * GRID / height) * GRID + x * GRID / width;
                int pixel = pixels[y * width + x];
                sums[3 * cell] += (pixel >> 16) & 255;
                sums[3 * cell + 1] += (pixel >> 8) & 255;
                sums[3 * cell + 2] += pixel & 255;
                counts[cell]++;
            }
        }
        float mean = 0;
        for (int i = 0; i < sums.length; i++) {
            sums[i] = sums[i] / Math.max(1, counts[i / 3]) / 255f;
            mean += sums[i];
        }
        mean /= sums.length;
        for (int i = 0; i < sums.length; i++) {
            sums[i] -= mean;
        }
        return sums;
    }

    private static int[] argb(MPImageContainer container, int width, int height) {
        int[] pixels = new int[width * height];
        if (container instanceof BitmapImageContainer) {
            ((BitmapImageContainer) container).getBitmap().getPixels(pixels, 0, width, 0, 0, width, height);
        } else if (container instanceof MediaImageContainer) {
            // RGBA_8888, the format of the camera's analysis frames.
            Image.Plane plane = ((MediaImageContainer) container).getImage().getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int offset = y * plane.getRowStride() + x * plane.getPixelStride();
                    pixels[y * width + x] = 0xff000000 | (buffer.get(offset) & 255) << 16
                            | (buffer.get(offset + 1) & 255) << 8 | buffer.get(offset + 2) & 255;
                }
            }
        } else {
            throw new IllegalArgumentException("Unsupported image container: " + container);
        }
        return pixels;
    }

    public static final class ImageEmbedderOptions {
        private final OutputHandler.ResultListener<ImageEmbedderResult, MPImage> resultListener;

        private ImageEmbedderOptions(Builder builder) {
            this.resultListener = builder.resultListener;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private OutputHandler.ResultListener<ImageEmbedderResult, MPImage> resultListener;

            /** The stand-in needs no model. */
            public Builder setBaseOptions(BaseOptions baseOptions) {
                return this;
            }

            /** Both modes run the same way here: a live stream's result goes to the listener at once. */
            public Builder setRunningMode(RunningMode runningMode) {
                return this;
            }

            public Builder setResultListener(OutputHandler.ResultListener<ImageEmbedderResult, MPImage> resultListener) {
                this.resultListener = resultListener;
                return this;
            }

            public ImageEmbedderOptions build() {
                return new ImageEmbedderOptions(this);
            }
        }
    }
}
