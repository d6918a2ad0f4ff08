/*
 * Static pass-throughs to ImageWriter for creating, dequeuing, queuing and closing, plus routing
 * of image-release callbacks. setImageReleasedListener registers the callback on the handler from
 * HandlerProvider, and each release event is then passed to the given executor. The caller's
 * listener therefore runs on that executor rather than on the handler's thread.
 */
package unnamed;

import android.media.Image;
import android.media.ImageWriter;
import android.view.Surface;

import java.util.concurrent.Executor;

public abstract class ImageWriterHelper {

    public static void closeWriter(ImageWriter imageWriter) {
        imageWriter.close();
    }

    public static ImageWriter createWriter(Surface surface, int maxImages) {
        return ImageWriter.newInstance(surface, maxImages);
    }

    public static Image dequeueInputImage(ImageWriter imageWriter) {
        return imageWriter.dequeueInputImage();
    }

    public static void notifyImageReleased(ImageWriter.OnImageReleasedListener listener,
                                           ImageWriter imageWriter) {
        listener.onImageReleased(imageWriter);
    }

    public static void notifyImageReleasedOn(Executor executor,
                                             ImageWriter.OnImageReleasedListener listener, ImageWriter imageWriter) {
        // Only schedules the call; the listener runs later on whatever thread the executor uses.
        executor.execute(() -> notifyImageReleased(listener, imageWriter));
    }

    public static void queueInputImage(ImageWriter imageWriter, Image image) {
        imageWriter.queueInputImage(image);
    }

    public static void setImageReleasedListener(ImageWriter writer,
                                                ImageWriter.OnImageReleasedListener listener, Executor executor) {
        // The handler only receives the event and hands it on to the executor.
        writer.setOnImageReleasedListener(imageWriter -> notifyImageReleasedOn(executor, listener, imageWriter),
                HandlerProvider.getHandler());
    }
}
