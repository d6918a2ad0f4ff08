/*
 * Tells the owner's ready listener when the future succeeds; a failure is ignored.
 */
package unnamed;

public final class ProviderFutureCallback implements ResultFutures.Callback {

    public final ProviderOwner owner;

    public ProviderFutureCallback(ProviderOwner owner) {
        this.owner = owner;
    }


    @Override
    public final void onSuccess(Object result) {
        owner.getReadyListener().onReady();
    }

    @Override
    public final void onFailure() {
    }
}
