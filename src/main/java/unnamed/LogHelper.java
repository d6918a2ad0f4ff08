/*
 * Forwards the tag and message to Android's debug-level Log.d.
 */
package unnamed;

import android.util.Log;

public final class LogHelper {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
