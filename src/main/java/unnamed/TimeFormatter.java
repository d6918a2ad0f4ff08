/*
 * Formats epoch milliseconds as date and time to the millisecond, in the JVM default time zone,
 * with a fresh formatter per call.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatter {
    public static String format(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date(timeMillis));
    }
}
