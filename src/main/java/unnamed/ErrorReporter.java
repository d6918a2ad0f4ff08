package unnamed;

import android.util.Log;

/** Logs the failures of the payment service with their codes. */
public class ErrorReporter {
    public ErrorReporter(Database store) {
    }

    public void report(int code, Exception error) {
        Log.w("cbps", "failure " + code, error);
    }
}
