package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Represents a fuseable Subscription that emits a single constant value.
 *
 * @param <T> the value type
 */
public final class ScalarSubscription<T> extends AtomicInteger implements FusedQueueDisposable, Runnable {
    public final T value;

    public final ValueObserver subscriber;

    /**
     * Constructor
     *
     * @param value      item to emit
     * @param subscriber subscriber to receive the item
     */
    public ScalarSubscription(ValueObserver subscriber, T value) {
        this.subscriber = subscriber;
        this.value = value;
    }

    @Override
    public void clear() {
        lazySet(3);
    }

    @Override
    public void dispose() {
        set(3);
    }

    @Override
    public boolean isEmpty() {
        // Empty unless fused with the value not yet polled.
        return get() != 1;
    }

    @Override
    public boolean offer(Object t) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public T poll() {
        if (get() == 1) {
            lazySet(3);
            return value;
        }
 
        return null;
    }

    @Override
    public void run() {
        // Only the call that wins the CAS from 0 emits. A fused or disposed subscription never
        // runs.
        if (get() == 0 && compareAndSet(0, 2)) {
            subscriber.onNext(value);
            // If the subscription was disposed during onNext, onComplete is skipped.
            if (get() == 2) {
                lazySet(3);
                subscriber.onComplete();
            }
        }
    }

    @Override
    public int requestFusion(int mode) {
        // Only a mode with bit 1 set is accepted. The value then goes out through poll, not run.
        if ((mode & 1) != 0) {
            lazySet(1);
            return 1;
        }
        return 0;
    }
}
