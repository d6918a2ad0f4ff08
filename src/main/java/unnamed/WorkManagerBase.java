package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;
import java.util.List;

/**
 * The entry point for scheduling background work requests.
 */
public abstract class WorkManagerBase {

    /**
     * Gets the work manager instance.
     *
     * @param context Context for initializing the work manager if necessary
     */
    public static WorkManagerBase getInstance(Context context) {
        return DefaultWorkManager.getOrCreateInstance(context);
    }

    /**
     * Initializes the work manager with the given configuration.
     *
     * @param context The application {@link Context}
     * @param configuration The configuration used to set up background work
     */
    public static void initialize(Context context,
            androidx.work.Configuration configuration) {
        DefaultWorkManager.initializeInstance(context, configuration);
    }

    /**
     * Enqueues one item for background processing.
     *
     * @param workRequest The {@link WorkRequest} to enqueue
     */
    public final ListenableFuture enqueue(WorkRequest workRequest) {
        return enqueueAll(Collections.singletonList(workRequest));
    }

    /**
     * Enqueues items for background processing.
     *
     * @param workRequests The {@link List} of {@link WorkRequest}s to enqueue
     */
    public abstract ListenableFuture enqueueAll(
            List workRequests);

    /**
     * Gets the work info for a given tag.
     *
     * @param tag The tag used to identify the work
     */
    public abstract WorkInfoList
            getWorkInfosByTag(String tag);
}
