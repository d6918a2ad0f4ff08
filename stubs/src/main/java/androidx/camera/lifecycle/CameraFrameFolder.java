/*
 * Stand-in camera device, shared by the CameraX and Fotoapparat stand-ins: the folder of image
 * files that plays the camera.
 */
package androidx.camera.lifecycle;

import java.io.File;
import java.util.Locale;

public final class CameraFrameFolder {
    /** The first PNG or JPEG file of the folder whose name comes after {@code after}, or null. */
    public static File next(String folder, String after) {
        File[] files = new File(folder).listFiles();
        File next = null;
        if (files != null) {
            for (File candidate : files) {
                String name = candidate.getName();
                String lower = name.toLowerCase(Locale.ROOT);
                boolean image = lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
                if (image && name.compareTo(after) > 0 && (next == null || name.compareTo(next.getName()) < 0)) {
                    next = candidate;
                }
            }
        }
        return next;
    }
}
