package unnamed;

import android.view.Window;

public abstract class WindowAwareBase implements WindowAttachListener {

    @Override
    public void attachWindow(Window window) {
        NullChecks.checkNotNullParameter(window, "window");
    }
}
