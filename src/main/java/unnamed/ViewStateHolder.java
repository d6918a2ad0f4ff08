/*
 * Posts each operation state to a LiveData and completes a settable result when a Success or
 * Failure arrives. It starts out PENDING.
 */
package unnamed;

public class ViewStateHolder
        implements AsyncOperation
{

    public final StateLiveData liveState = new StateLiveData();
    public final SettableResult eventSubject = SettableResult.create();

    public ViewStateHolder() {
        publishState(AsyncOperation.PENDING);
    }

    /**
     * Applies the state.
     *
     * @param state the state to apply
     */
    public void publishState(AsyncOperation.State state) {
        liveState.postValue(state);
        // Other states only update the LiveData. A Failure completes the result with its cause as
        // the exception.
        if (state instanceof AsyncOperation.State.Success) {
            eventSubject.set(state);
        } else if (state instanceof AsyncOperation.State.Failure) {
            eventSubject.setException(((AsyncOperation.State.Failure) state).getCause());
        }
    }

}
