/*
 * Registers a CancelFutureOnCancel handler to run when the continuation is cancelled.
 */
package unnamed;

public interface CancellableContinuation {
    void invokeOnCancellation(CancelFutureOnCancel handler);
}
