/*
 * Message class with one shared default instance, registered with GeneratedMessageBase when the
 * class loads. Getters return stored fields, and getBounds falls back to the default Bounds when
 * none is set. dynamicMethod is the single dispatch point through which GeneratedMessageBase gets
 * the initialization flag, message info, new instances, builders or the default instance, or sets
 * the flag.
 */
package unnamed;

import java.util.List;

public final class ScanSettings extends GeneratedMessageBase implements MessageInterface {
    private static final ScanSettings DEFAULT_INSTANCE = new ScanSettings();
    private int bitField0;
    private Bounds bounds;
    private float focusX;
    private float focusY;
    private float zoomX;
    private float zoomY;
    private float zoomFactor;
    private long startTime;
    private long endTime;
    private long duration;
    private float ratio;
    private Mode mode;
    /**
     * Starts at 2 and becomes 0 or 1 only through the default branch of dynamicMethod.
     */
    private byte memoizedIsInitialized = 2;
    /**
     * The three list fields start as the empty list from GeneratedMessageBase.emptyList.
     */
    private ProtoList items = GeneratedMessageBase.emptyList();
    private ProtoList extras = GeneratedMessageBase.emptyList();
    private ProtoList points = GeneratedMessageBase.emptyList();

    static {
        GeneratedMessageBase.registerDefaultInstance(ScanSettings.class, DEFAULT_INSTANCE);
    }

    public static ScanSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ScanSettings getDefault() {
        return DEFAULT_INSTANCE;
    }

    public final boolean hasZoom() {
        // Presence is tracked by bit value 2 of bitField0, not by the zoom fields themselves.
        return (this.bitField0 & 2) != 0;
    }

    public final float getFocusX() {
        return this.focusX;
    }

    public final float getZoomX() {
        return this.zoomX;
    }

    public final float getFocusY() {
        return this.focusY;
    }

    public final float getZoomY() {
        return this.zoomY;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final Bounds getBounds() {
        Bounds bounds = this.bounds;
        return bounds == null ? Bounds.getDefaultInstance() : bounds;
    }

    public final List getPointsList() {
        return this.points;
    }

    public final List getItemsList() {
        return this.items;
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The switch is offset by one: method 1 returns the flag, 3 the message info, 4 a new
        // instance, 5 a builder and 6 the default instance. Any other value, 2 included, sets the
        // flag to 0 for a null arg0 and to 1 otherwise, then returns null.
        switch (method - 1) {
            case 0:
                return this.memoizedIsInitialized;
            case 2:
                Object[] objects = {"", "", "", ItemEntry.class, "", "", "", "", "", ExtraEntry.class, "",
                        PointEntry.class, "", "", "", "", "", ""};
                return GeneratedMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ScanSettings();
            case 4:
                return new Builder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }
}
