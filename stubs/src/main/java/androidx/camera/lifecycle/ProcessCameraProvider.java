/*
 * Stand-in for CameraX (androidx.camera:camera-lifecycle), which no registry here serves. The
 * camera device is replaced by a folder of image files: the folder named by the system property
 * "camera.frames" (PNG or JPEG). A bound ImageAnalysis gets them in name order, each file once,
 * the next one a frame interval (on the main looper's clock) after the previous frame is closed,
 * while its lifecycle is started. A file added later is taken when its turn comes, like a live
 * camera; without the property there are no frames. Frames are RGBA_8888 with rotation 0.
 */
package androidx.camera.lifecycle;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.UseCaseGroup;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Plays a camera from an image folder: binding an ImageAnalysis starts a loop in which nextFrame
 * decodes the next file, wraps it as a Frame and offers it to the analyzer, and closing that Frame
 * posts the next nextFrame one frame interval later on the main looper. The loop stops when the
 * use case is unbound, its owner is below STARTED, or the analyzer refuses the frame. Unlike
 * CameraX, the selector is never read.
 */
public final class ProcessCameraProvider {
    private static final long FRAME_INTERVAL_MILLIS = 33L;
    private static ProcessCameraProvider instance;

    private final Application application;
    private final Map<UseCase, LifecycleOwner> bound = new HashMap<>();
    private final Set<ImageAnalysis> running = new HashSet<>();
    private final Handler clock = new Handler(Looper.getMainLooper());
    private String folder;
    private String lastFrame;
    private long frameCount;

    private ProcessCameraProvider(Application application) {
        this.application = application;
    }

    /** One provider per application, like the one camera service of a process. */
    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new ProcessCameraProvider(application);
        }
        // Completes at once, whereas the CameraX future may finish later while the camera
        // initialises.
        return Futures.immediateFuture(instance);
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            bind(owner, useCase);
        }
        return new Camera() {
        };
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCaseGroup group) {
        return bindToLifecycle(owner, selector, group.getUseCases().toArray(new UseCase[0]));
    }

    public synchronized void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            this.bound.remove(useCase);
        }
    }

    public synchronized void unbindAll() {
        this.bound.clear();
    }

    private void bind(LifecycleOwner owner, UseCase useCase) {
        synchronized (this) {
            // A use case that is already bound stays silently with its first owner, where CameraX
            // throws if it is bound to a different lifecycle.
            if (this.bound.containsKey(useCase)) {
                return;
            }
            this.bound.put(useCase, owner);
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_START && useCase instanceof ImageAnalysis) {
                startFrames((ImageAnalysis) useCase);
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                unbind(useCase);
            }
        });
        if (useCase instanceof ImageAnalysis) {
            startFrames((ImageAnalysis) useCase);
        }
    }

    private void startFrames(ImageAnalysis analysis) {
        synchronized (this) {
            if (!this.running.add(analysis)) {
                return;
            }
        }
        nextFrame(analysis);
    }

    private void nextFrame(ImageAnalysis analysis) {
        final File file;
        final long timestamp;
        synchronized (this) {
            LifecycleOwner owner = this.bound.get(analysis);
            if (owner == null || !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                this.running.remove(analysis);
                return;
            }
            file = nextFile();
            if (file == null) {
                // No new frame yet: look again after a frame interval.
                this.clock.postDelayed(() -> nextFrame(analysis), FRAME_INTERVAL_MILLIS);
                return;
            }
            this.lastFrame = file.getName();
            // Nanoseconds counted from the first frame in 33 ms steps rather than sensor time: the
            // fourth frame, with count 3, gets 3 * 33 * 1,000,000 = 99,000,000.
            timestamp = this.frameCount++ * FRAME_INTERVAL_MILLIS * 1_000_000L;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            // A file that is no image is skipped.
            nextFrame(analysis);
            return;
        }
        boolean taken = analysis.offer(new Frame(bitmap, timestamp,
                () -> this.clock.postDelayed(() -> nextFrame(analysis), FRAME_INTERVAL_MILLIS)));
        if (!taken) {
            synchronized (this) {
                this.running.remove(analysis);
            }
        }
    }

    /** The first image file of the folder whose name comes after the last frame's. */
    private File nextFile() {
        String folder = System.getProperty("camera.frames");
        if (folder == null) {
            return null;
        }
        if (!folder.equals(this.folder)) {
            this.folder = folder;
            this.lastFrame = "";
        }
        return CameraFrameFolder.next(folder, this.lastFrame);
    }

    /** A frame over a real android.media.Image with one RGBA plane. */
    private static final class Frame implements ImageProxy, ImageInfo {
        private final FrameImage image;
        private final long timestamp;
        private final Runnable onClose;
        private boolean closed;

        Frame(Bitmap bitmap, long timestamp, Runnable onClose) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] colors = new int[width * height];
            bitmap.getPixels(colors, 0, width, 0, 0, width, height);
            ByteBuffer pixels = ByteBuffer.allocateDirect(4 * colors.length);
            for (int color : colors) {
                pixels.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color).put((byte) (color >>> 24));
            }
            pixels.rewind();
            this.image = new FrameImage(width, height, timestamp, pixels);
            this.timestamp = timestamp;
            this.onClose = onClose;
        }

        @Override
        public Image getImage() {
            return this.image;
        }

        @Override
        public int getWidth() {
            return this.image.getWidth();
        }

        @Override
        public int getHeight() {
            return this.image.getHeight();
        }

        @Override
        public int getFormat() {
            return this.image.getFormat();
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public int getRotationDegrees() {
            // Always 0, whereas CameraX reports the rotation that makes the frame upright.
            return 0;
        }

        @Override
        public long getTimestamp() {
            return this.timestamp;
        }

        @Override
        public Bitmap toBitmap() {
            ByteBuffer pixels = this.image.getPlanes()[0].getBuffer();
            int[] colors = new int[this.image.getWidth() * this.image.getHeight()];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = (pixels.get(4 * i + 3) & 255) << 24 | (pixels.get(4 * i) & 255) << 16
                        | (pixels.get(4 * i + 1) & 255) << 8 | pixels.get(4 * i + 2) & 255;
            }
            return Bitmap.createBitmap(colors, this.image.getWidth(), this.image.getHeight(), Bitmap.Config.ARGB_8888);
        }

        @Override
        public void close() {
            synchronized (this) {
                if (this.closed) {
                    return;
                }
                this.closed = true;
            }
            this.image.close();
            this.onClose.run();
        }
    }

    private static final class FrameImage extends Image {
        private final int width;
        private final int height;
        private final long timestamp;
        private final Plane[] planes;

        FrameImage(int width, int height, long timestamp, ByteBuffer pixels) {
            this.width = width;
            this.height = height;
            this.timestamp = timestamp;
            this.planes = new Plane[]{new Plane() {
                @Override
                public int getRowStride() {
                    return 4 * width;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return pixels;
                }
            }};
            this.mIsImageValid = true;
        }

        @Override
        public int getFormat() {
            return PixelFormat.RGBA_8888;
        }

        @Override
        public int getWidth() {
            return this.width;
        }

        @Override
        public int getHeight() {
            return this.height;
        }

        @Override
        public long getTimestamp() {
            return this.timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return this.planes;
        }

        @Override
        public void close() {
            this.mIsImageValid = false;
        }
    }
}
