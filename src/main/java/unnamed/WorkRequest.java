/*
 * Pairs a tag with the Runnable to run and a state that starts ENQUEUED. state is volatile, so a
 * change written on one thread is seen by readers on others.
 */
package unnamed;

import androidx.work.WorkInfo;

public final class WorkRequest {
    public final String tag;
    public final Runnable work;
    public volatile WorkInfo.State state = WorkInfo.State.ENQUEUED;

    public WorkRequest(String tag, Runnable work) {
        this.tag = tag;
        this.work = work;
    }
}
