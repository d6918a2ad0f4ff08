/*
 * Converts milliseconds to microseconds but passes the sentinels TIME_UNSET and TIME_END_OF_SOURCE
 * through unchanged; for example, 5 ms gives 5000.
 */
package unnamed;

public final class TimeUtil {
    public static final long TIME_UNSET = -9223372036854775807L;
    public static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;

    public static long msToUs(long ms) {
        return ms == TIME_UNSET || ms == TIME_END_OF_SOURCE ? ms : ms * 1000;
    }
}
