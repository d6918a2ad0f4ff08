/*
 * Stand-in for ML Kit face detection (com.google.mlkit:face-detection), which no registry here
 * serves. Each connected region of skin-coloured pixels larger than a small share of the frame is
 * one face, its bounds the region's box. The head's Euler Y angle comes from where the dark
 * pixels inside the box (eyes, nose) sit across it: centred is 0 degrees, at an edge +-90,
 * positive towards the image's right.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public final class FaceDetector implements AutoCloseable {
    private static final float MIN_FACE_SHARE = 0.01f;
    private static final int DARK_LUMA = 80;
    private boolean closed;

    FaceDetector() {
    }

    /**
     * In this stub, detection runs on the calling thread and the returned task is already
     * complete. ML Kit instead runs detection in the background and completes the task later.
     */
    public Task<List<Face>> process(InputImage image) {
        if (this.closed) {
            return Tasks.forException(new MlKitException("The detector is closed.", 14));
        }
        return Tasks.forResult(detect(image.getWidth(), image.getHeight(), image.getPixels()));
    }

    @Override
    public void close() {
        this.closed = true;
    }

    private static List<Face> detect(int width, int height, int[] pixels) {
        boolean[] skin = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            skin[i] = isSkin(pixels[i]);
        }
        boolean[] seen = new boolean[pixels.length];
        int[] stack = new int[pixels.length];
        List<Face> faces = new ArrayList<>();
        for (int start = 0; start < pixels.length; start++) {
            if (!skin[start] || seen[start]) {
                continue;
            }
            int left = width, top = height, right = -1, bottom = -1, size = 0, depth = 0;
            stack[depth++] = start;
            seen[start] = true;
            while (depth > 0) {
                int index = stack[--depth];
                int x = index % width;
                int y = index / width;
                size++;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                int[] neighbours = {x > 0 ? index - 1 : -1, x < width - 1 ? index + 1 : -1,
                        y > 0 ? index - width : -1, y < height - 1 ? index + width : -1};
                for (int next : neighbours) {
                    if (next >= 0 && skin[next] && !seen[next]) {
                        seen[next] = true;
                        stack[depth++] = next;
                    }
                }
            }
            if (size > MIN_FACE_SHARE * pixels.length) {
                Rect box = new Rect(left, top, right + 1, bottom + 1);
                faces.add(new Face(box, eulerY(box, width, pixels)));
            }
        }
        return faces;
    }

    private static float eulerY(Rect box, int width, int[] pixels) {
        long sumX = 0;
        int count = 0;
        for (int y = box.top; y < box.bottom; y++) {
            for (int x = box.left; x < box.right; x++) {
                int pixel = pixels[y * width + x];
                int luma = (299 * ((pixel >> 16) & 255) + 587 * ((pixel >> 8) & 255) + 114 * (pixel & 255)) / 1000;
                if (luma < DARK_LUMA) {
                    sumX += x;
                    count++;
                }
            }
        }
        if (count == 0) {
            return 0f;
        }
        float centre = (box.left + box.right) / 2f;
        float offset = ((float) sumX / count + 0.5f - centre) / (box.width() / 2f);
        return Math.max(-90f, Math.min(90f, 90f * offset));
    }

    private static boolean isSkin(int pixel) {
        int r = (pixel >> 16) & 255;
        int g = (pixel >> 8) & 255;
        int b = pixel & 255;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && r - g > 15 && r > b;
    }
}
