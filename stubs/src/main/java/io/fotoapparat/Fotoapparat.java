/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat): the camera device. While started, it hands
 * the frame processor the image files of the folder named by the system property "camera.frames",
 * in name order, each file once and 33 ms apart, as NV21 frames with rotation 0, on its own
 * thread; files added later are taken in their turn. Without the property there are no frames.
 */
package io.fotoapparat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.camera.lifecycle.CameraFrameFolder;

import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.preview.FrameProcessor;

import java.io.File;
import java.util.Arrays;

public final class Fotoapparat {
    private static final long FRAME_INTERVAL_MILLIS = 33;

    private final FrameProcessor frameProcessor;
    private volatile Thread worker;
    private volatile Flash flash = Flash.OFF;
    private String lastFrame = "";

    Fotoapparat(FrameProcessor frameProcessor) {
        this.frameProcessor = frameProcessor;
    }

    /**
     * In this stub, the context is ignored and no camera is opened. Fotoapparat uses the context
     * to reach the device's camera.
     */
    public static FotoapparatBuilder with(Context context) {
        return new FotoapparatBuilder();
    }

    public Flash getFlash() {
        return this.flash;
    }

    public synchronized void start() {
        if (this.worker != null) {
            return;
        }
        final Thread thread = new Thread(this::deliverFrames, "fotoapparat-frames");
        thread.setDaemon(true);
        this.worker = thread;
        thread.start();
    }

    public synchronized void stop() {
        final Thread thread = this.worker;
        this.worker = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void updateConfiguration(UpdateConfiguration configuration) {
        if (configuration.flash != null) {
            this.flash = configuration.flash.invoke(Arrays.asList(Flash.values()));
        }
    }

    private void deliverFrames() {
        while (this.worker == Thread.currentThread()) {
            final File file = nextFile();
            final Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null && this.frameProcessor != null) {
                this.frameProcessor.process(new Frame(new Resolution(bitmap.getWidth(), bitmap.getHeight()),
                        toNv21(bitmap), 0));
            }
            try {
                Thread.sleep(FRAME_INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private File nextFile() {
        final String folder = System.getProperty("camera.frames");
        final File next = folder == null ? null : CameraFrameFolder.next(folder, this.lastFrame);
        if (next != null) {
            this.lastFrame = next.getName();
        }
        return next;
    }

    private static byte[] toNv21(Bitmap bitmap) {
        final int width = bitmap.getWidth() & ~1;
        final int height = bitmap.getHeight() & ~1;
        final int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        final byte[] nv21 = new byte[width * height * 3 / 2];
        int chroma = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final int color = argb[y * bitmap.getWidth() + x];
                final int r = (color >> 16) & 255;
                final int g = (color >> 8) & 255;
                final int b = color & 255;
                nv21[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    nv21[chroma++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[chroma++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
