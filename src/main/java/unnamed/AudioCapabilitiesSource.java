/*
 * A single-method source of an Integer bitrate range.
 */
package unnamed;

import android.util.Range;

public interface AudioCapabilitiesSource {
    Range<Integer> getBitrateRange();
}
