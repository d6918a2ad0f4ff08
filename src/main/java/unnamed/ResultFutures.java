/*
 * Declares a Callback with a success path that carries a result and a failure path that carries
 * nothing.
 */
package unnamed;

public final class ResultFutures {
    public interface Callback {
        void onSuccess(Object result);

        void onFailure();
    }
}
