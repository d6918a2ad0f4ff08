/*
 * Cancellation callback: when it is invoked with a non-null cause, it cancels the wrapped future
 * without interrupting a task that is already running. A null cause leaves the future alone.
 */
package unnamed;

import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CancelFutureOnCancel implements Function1<Throwable, Unit> {
    public final Future future;

    public CancelFutureOnCancel(Future future) {
        this.future = future;
    }

    @Override
    public Unit invoke(Throwable cause) {
        if (cause != null) {
            this.future.cancel(false);
        }
        return Unit.INSTANCE;
    }
}
