/*
 * MutableLiveData holding AsyncOperation.State values, adding nothing of its own.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

public final class StateLiveData extends MutableLiveData<AsyncOperation.State> {
}
