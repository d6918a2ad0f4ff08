/*
 * Appends a one-line text form of an Android Location to a caller's StringBuilder and returns that
 * builder. The text opens with "{", the provider and an optional mock marker, then latitude and
 * longitude. After those come accuracy, altitude, speed and bearing, each only if the location
 * reports it. Then come floorLabel and levelId from the extras, a formatted timestamp and a
 * closing "}". Both number formats use Locale.ROOT symbols, so the decimal separator does not
 * change with the device locale.
 */
package unnamed;

import android.location.Location;
import android.os.BaseBundle;
import android.os.SystemClock;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class LocationFormatter {
    public static final DecimalFormat plainFormat = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.ROOT));
    public static final DecimalFormat twoDecimalFormat;
    public static final StringBuilder sharedBuilder;

    static {
        // Allows at most two fraction digits and no required integer digit, and RoundingMode.DOWN
        // truncates toward zero. For example, 12.349 gives "12.34" and 0.5 gives ".5".
        twoDecimalFormat = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        sharedBuilder = new StringBuilder();
    }

    public static StringBuilder appendLocation(Location location, StringBuilder builder) {
        builder.ensureCapacity(100);
        if (location == null) {
            // StringBuilder appends the four characters "null" for a null String, so a missing
            // location still yields text.
            builder.append((String) null);
        } else {
            String levelId;
            String floorLabel;
            builder.append("{").append(location.getProvider()).append(", ");
            if (LocationHelper.isMock(location)) {
                builder.append("mock, ");
            }
            builder.append(plainFormat.format(location.getLatitude())).append(",").append(plainFormat.format(location.getLongitude()));
            if (location.hasAccuracy()) {
                builder.append("").append(twoDecimalFormat.format(location.getAccuracy())).append("");
            }
            if (location.hasAltitude()) {
                builder.append("").append(twoDecimalFormat.format(location.getAltitude()));
                // Vertical accuracy is checked only inside the altitude branch, so it is never
                // printed without an altitude. Speed and bearing accuracy follow the same rule.
                if (LocationHelper.hasVerticalAccuracy(location)) {
                    builder.append("").append(twoDecimalFormat.format(LocationHelper.getVerticalAccuracy(location)));
                }
                builder.append("");
            }
            if (location.hasSpeed()) {
                builder.append("").append(twoDecimalFormat.format(location.getSpeed()));
                if (LocationHelper.hasSpeedAccuracy(location)) {
                    builder.append("").append(twoDecimalFormat.format(LocationHelper.getSpeedAccuracy(location)));
                }
                builder.append("");
            }
            if (location.hasBearing()) {
                builder.append("").append(twoDecimalFormat.format(location.getBearing()));
                if (LocationHelper.hasBearingAccuracy(location)) {
                    builder.append("").append(twoDecimalFormat.format(LocationHelper.getBearingAccuracy(location)));
                }
                builder.append("");
            }
            // Either extra is read only when the bundle exists and the key holds a string;
            // otherwise nothing is appended for it.
            BaseBundle extras = location.getExtras();
            if (extras != null) {
                floorLabel = extras.getString("floorLabel");
            } else {
                floorLabel = null;
            }
            if (floorLabel != null) {
                builder.append("").append(floorLabel);
            }
            BaseBundle extras2 = location.getExtras();
            if (extras2 != null) {
                levelId = extras2.getString("levelId");
            } else {
                levelId = null;
            }
            if (levelId != null) {
                builder.append("").append(levelId);
            }
            // The offset is the difference between wall-clock time and
            // SystemClock.elapsedRealtime. For example, a wall clock of 1,000,000 and an elapsed
            // time of 400,000 give an offset of 600,000, so a LocationHelper time of 350,000 is
            // formatted as 950,000.
            long currentTimeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            builder.append("").append(TimeFormatter.format(LocationHelper.getTimeMillis(location) + currentTimeOffset)).append('}');
        }
        return builder;
    }
}
