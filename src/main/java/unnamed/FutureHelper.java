/*
 * Wraps the Future in a Ti and passes it to callbacks through h.
 */
package unnamed;

import java.util.concurrent.Future;

public abstract class FutureHelper {
    public static final void attachFuture(Zi callbacks, Future future) {
        callbacks.h(new Ti(future));
    }
}
