/*
 * Returns a new Handler on the main looper on each call.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class HandlerProvider {
    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
