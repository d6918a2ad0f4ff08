package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Represents a fuseable Disposable that emits a single constant value.
 *
 * @param <T> the value type
 */
public final class ScalarDisposable<T> extends AtomicInteger implements FusedQueueDisposable, Runnable {
    public final T value;

    public final ValueObserver observer;

    /**
     * Constructor
     *
     * @param value      item to emit
     * @param observer   observer to receive the item
     */
    public ScalarDisposable(ValueObserver observer, T value) {
        this.observer = observer;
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
        // Only the call that wins the CAS from 0 emits. A fused or disposed one never
        // runs.
        if (get() == 0 && compareAndSet(0, 2)) {
            observer.onNext(value);
            // If it was disposed during onNext, onComplete is skipped.
            if (get() == 2) {
                lazySet(3);
                observer.onComplete();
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
