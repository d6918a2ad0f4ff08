/*
 * Static pass-throughs to android.location.Location: the mock flag, and the vertical, speed and
 * bearing accuracies, each with its presence check. It also exposes the elapsed-realtime reading.
 */
package unnamed;

import android.location.Location;

public final class LocationHelper {
    public static boolean isMock(Location location) {
        return location.isMock();
    }

    /**
     * Check the matching has method before trusting any accuracy value.
     */
    public static boolean hasVerticalAccuracy(Location location) {
        return location.hasVerticalAccuracy();
    }

    public static float getVerticalAccuracy(Location location) {
        return location.getVerticalAccuracyMeters();
    }

    public static boolean hasSpeedAccuracy(Location location) {
        return location.hasSpeedAccuracy();
    }

    public static float getSpeedAccuracy(Location location) {
        return location.getSpeedAccuracyMetersPerSecond();
    }

    public static boolean hasBearingAccuracy(Location location) {
        return location.hasBearingAccuracy();
    }

    public static float getBearingAccuracy(Location location) {
        return location.getBearingAccuracyDegrees();
    }

    /**
     * Despite its name, this returns elapsed realtime since boot in milliseconds, not wall-clock
     * time.
     */
    public static long getTimeMillis(Location location) {
        return location.getElapsedRealtimeMillis();
    }
}
