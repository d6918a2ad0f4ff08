/*
 * A base window listener whose attachWindow only rejects a null window through Kotlin's parameter
 * check and otherwise does nothing.
 */
package unnamed;

import android.view.Window;

import kotlin.jvm.internal.Intrinsics;

public abstract class WindowAwareBase implements WindowAttachListener {

    @Override
    public void attachWindow(Window window) {
        Intrinsics.checkNotNullParameter(window, "window");
    }
}
