/*
 * Keeps one process-wide work manager that records every enqueued request and runs each batch in
 * order on the configured executor. It completes a future once the whole batch has run. Requests
 * are stored before they run, so getWorkInfosByTag also returns those still waiting or running.
 * Creation and initialisation share the class lock.
 */
package unnamed;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkInfo;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class DefaultWorkManager extends WorkManagerBase {
    private static DefaultWorkManager instance;

    public final Executor executor;
    /**
     * A copy-on-write list lets tag lookups iterate while another thread adds a batch.
     */
    public final List<WorkRequest> requests = new CopyOnWriteArrayList<>();

    private DefaultWorkManager(Executor executor) {
        this.executor = executor;
    }

    public static synchronized WorkManagerBase getOrCreateInstance(Context context) {
        if (instance == null) {
            // A default configuration is built only when no instance exists, so
            // initializeInstance's already-initialised check cannot fire on this path. The context
            // is not used.
            initializeInstance(context, new Configuration.Builder().build());
        }
        return instance;
    }

    public static synchronized void initializeInstance(Context context, Configuration configuration) {
        if (instance != null) {
            throw new IllegalStateException("WorkManager is already initialized");
        }
        instance = new DefaultWorkManager(configuration.getExecutor());
    }

    @Override
    public ListenableFuture enqueueAll(List workRequests) {
        final SettableFuture<Void> done = SettableFuture.create();
        final List<WorkRequest> batch = (List<WorkRequest>) workRequests;
        this.requests.addAll(batch);
        // A failing request does not stop the batch: later requests still run, and the last
        // runtime failure completes the future exceptionally.
        this.executor.execute(() -> {
            Throwable failure = null;
            for (WorkRequest request : batch) {
                request.state = WorkInfo.State.RUNNING;
                try {
                    request.work.run();
                    request.state = WorkInfo.State.SUCCEEDED;
                } catch (RuntimeException e) {
                    request.state = WorkInfo.State.FAILED;
                    failure = e;
                }
            }
            if (failure == null) {
                done.set(null);
            } else {
                done.setException(failure);
            }
        });
        return done;
    }

    @Override
    public WorkInfoList getWorkInfosByTag(String tag) {
        final WorkInfoList infos = new WorkInfoList();
        for (WorkRequest request : this.requests) {
            if (request.tag.equals(tag)) {
                infos.add(request);
            }
        }
        return infos;
    }
}
