/*
 * Keeps at most capacity of the most recent items in a queue; when a new item pushes the oldest
 * one out, that evicted item goes to the completer.
 */
package unnamed;

import java.util.ArrayDeque;

public class BaseImageCompleter {
    public final int capacity;
    public final ImageBuffer.Completer completer;
    public final ArrayDeque<Object> items = new ArrayDeque<>();

    public BaseImageCompleter(int capacity, ImageBuffer.Completer completer) {
        this.capacity = capacity;
        this.completer = completer;
    }

    public void accept(Object item) {
        final Object removed;
        synchronized (this.items) {
            // Eviction and insertion happen together under the queue's lock, but the completer
            // runs after the lock is released, so a slow completer does not hold up other callers.
            // With capacity 2 and a, b queued, accepting c removes a and completes it.
            removed = this.items.size() >= this.capacity ? this.items.removeFirst() : null;
            this.items.addLast(item);
        }
        if (removed != null && this.completer != null) {
            this.completer.complete(removed);
        }
    }
}
