/*
 * Android logging helpers at info and warn level. log formats an entry array, and the others join
 * their arguments with spaces.
 */
package unnamed;

import android.util.Log;

import java.util.Arrays;

public final class Reporter {
    public static void logEvent(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(Object[] entry, int check, int negatedCheck, int timestamp) {
        // When the two checks sum to 1, the result is one info line. Example: ["T", "a", "b"] logs
        // "a: b" under tag T; any other sum warns with entries 1 onward as an array.
        if (check + negatedCheck == 1) {
            Log.i((String) entry[0], entry[1] + ": " + entry[2]);
        } else {
            Log.w((String) entry[0], Arrays.toString(Arrays.copyOfRange(entry, 1, entry.length)));
        }
    }

    public static void logMismatch(String tag, String text, Object names, String label, int count) {
        // An array of names is printed by its contents; anything else goes through string
        // concatenation.
        Log.w(tag, text + " " + (names instanceof Object[] ? Arrays.toString((Object[]) names) : names) + " "
                + label + " " + count);
    }

    public static void logMatch(String tag, String name, String text, String line) {
        Log.w(tag, name + " " + text + " " + line);
    }
}
