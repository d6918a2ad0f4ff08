/*
 * Wraps the Future in a CancelFutureOnCancel and passes it to callbacks through invokeOnCancellation.
 */
package unnamed;

import java.util.concurrent.Future;

public abstract class FutureHelper {
    public static final void attachFuture(CancellableContinuation callbacks, Future future) {
        callbacks.invokeOnCancellation(new CancelFutureOnCancel(future));
    }
}
