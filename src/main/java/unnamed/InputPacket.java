package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.internal.utils.ImageUtil;
import androidx.core.util.Preconditions;

/**
 * Immutable description of one capture input. The factories differ only in payload type and in
 * where format and size come from.
 */
public abstract class InputPacket {

    /**
     * Returns a {@link InputPacket} wraps {@link ImageProxy}.
     */
    public static InputPacket fromImageProxy(
            ImageProxy image,
            ExifData exif,
            Rect cropRect,
            int rotationDegrees,
            Matrix sensorToBufferTransform,
            PacketCallback callback) {
        // The size is read from the image itself. Use fromImageProxyWithSize when the real size
        // differs from the buffer's.
        return fromImageProxyWithSize(image, exif,
                new Size(image.getWidth(), image.getHeight()), cropRect, rotationDegrees,
                sensorToBufferTransform, callback);
    }

    /**
     * Returns a {@link InputPacket} wraps {@link ImageProxy} and its size.
     *
     * <p>A JPEG image must come with its exif.
     */
    public static InputPacket fromImageProxyWithSize(
            ImageProxy image,
            ExifData exif,
            Size size,
            Rect cropRect,
            int rotationDegrees,
            Matrix sensorToBufferTransform,
            PacketCallback callback) {
        // Exif may be null unless the format is JPEG. In that case a null exif throws
        // here.
        if (ImageUtil.isJpegFormat(image.getFormat())) {
            Preconditions.checkNotNull(exif, "JPEG image must have Exif.");
        }
        return new InputPacketImpl(image, exif, image.getFormat(), size, cropRect,
                rotationDegrees, sensorToBufferTransform, callback);
    }

    /**
     * Returns a {@link InputPacket} wraps {@link Bitmap}.
     */
    public static InputPacket fromBitmap(
            Bitmap bitmap,
            ExifData exif,
            Rect cropRect,
            int rotationDegrees,
            Matrix sensorToBufferTransform,
            PacketCallback callback) {
        // A Bitmap is always tagged as FLEX_RGBA_8888, whatever its config. The size comes from the
        // bitmap's own dimensions.
        return new InputPacketImpl(bitmap, exif, ImageFormat.FLEX_RGBA_8888,
                new Size(bitmap.getWidth(), bitmap.getHeight()), cropRect, rotationDegrees,
                sensorToBufferTransform, callback);
    }

    /**
     * Returns a {@link InputPacket} wraps a byte array.
     */
    public static InputPacket fromJpegBytes(
            byte[] bytes,
            ExifData exif,
            int format,
            Size size,
            Rect cropRect,
            int rotationDegrees,
            Matrix sensorToBufferTransform,
            PacketCallback callback) {
        // The format and size are taken as given and are not checked against the bytes. Exif is
        // not checked here.
        return new InputPacketImpl(bytes, exif, format, size, cropRect,
                rotationDegrees, sensorToBufferTransform, callback);
    }

    /**
     * The wrapped image, bitmap or byte array.
     */
    public abstract Object getPayload();

    /**
     * The format of the underlying data.
     */
    public abstract int getFormat();

    /**
     * The size of the image.
     */
    public abstract Size getSize();

    /**
     * The exif of the image.
     */
    public abstract ExifData getExif();

    /**
     * The rotation in degrees.
     */
    public abstract int getRotationDegrees();

    /**
     * The crop rect.
     */
    public abstract Rect getCropRect();

    /**
     * The transformation from sensor space to the {@link InputPacket} coordinates.
     */
    public abstract Matrix getSensorToBufferTransform();

    /**
     * The callback for processing {@link InputPacket}.
     */
    public abstract PacketCallback getCallback();


    /**
     * Returns whether the crop rect is the same as the full image size.
     */
    public boolean isCropRectFullSize() {
        // Compares against getSize, which may be the caller-supplied size rather than the
        // payload's dimensions.
        return GeometryUtils.isFullSize(getCropRect(), getSize());
    }
}
