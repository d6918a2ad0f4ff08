/*
 * An InputPacket whose constructor stores the payload, exif data, format, size, crop rectangle,
 * rotation, sensor-to-buffer matrix and callback. Each getter returns its field unchanged.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

public final class InputPacketImpl extends InputPacket {
    public final Object payload;
    public final ExifData exif;
    public final int format;
    public final Size size;
    /**
     * The Rect is stored as given, so changes a caller makes to it later show through getCropRect.
     */
    public final Rect cropRect;
    public final int rotationDegrees;
    /**
     * The Matrix is likewise kept by reference; final stops reassignment, not mutation.
     */
    public final Matrix sensorToBufferTransform;
    public final PacketCallback callback;

    public InputPacketImpl(Object payload, ExifData exif, int format, Size size, Rect cropRect, int rotationDegrees,
            Matrix sensorToBufferTransform, PacketCallback callback) {
        this.payload = payload;
        this.exif = exif;
        this.format = format;
        this.size = size;
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
        this.sensorToBufferTransform = sensorToBufferTransform;
        this.callback = callback;
    }

    @Override
    public Object getPayload() {
        return this.payload;
    }

    @Override
    public int getFormat() {
        return this.format;
    }

    @Override
    public Size getSize() {
        return this.size;
    }

    @Override
    public ExifData getExif() {
        return this.exif;
    }

    @Override
    public int getRotationDegrees() {
        return this.rotationDegrees;
    }

    @Override
    public Rect getCropRect() {
        return this.cropRect;
    }

    @Override
    public Matrix getSensorToBufferTransform() {
        return this.sensorToBufferTransform;
    }

    @Override
    public PacketCallback getCallback() {
        return this.callback;
    }
}
