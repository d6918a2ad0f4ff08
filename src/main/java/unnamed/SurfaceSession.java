/*
 * Holds the abstract Result type, which exposes a result code and a Surface.
 */
package unnamed;

import android.view.Surface;

public final class SurfaceSession {
    public abstract static class Result {
        public abstract int getResultCode();

        public abstract Surface getSurface();
    }
}
