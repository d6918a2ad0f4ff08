/*
 * Single-method callback that is handed an android.view.Window.
 */
package unnamed;

import android.view.Window;

public interface WindowAttachListener {
    void attachWindow(Window window);
}
