/*
 * Stand-in for EdgeToEdge of androidx.activity 1.8, whose release needs an androidx.core that does
 * not link with this build's aapt: lays the activity's window out behind transparent system bars.
 */
package androidx.activity;

import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;

public final class EdgeToEdge {
    private EdgeToEdge() {
    }

    public static void enable(ComponentActivity activity) {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
