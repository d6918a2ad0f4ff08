/*
 * Single shared registry whose putThread stores the thread straight into the holder's thread
 * field.
 */
package unnamed;

public final class ThreadRegistry {
    private static final ThreadRegistry INSTANCE = new ThreadRegistry();

    public static ThreadRegistry instance() {
        return INSTANCE;
    }

    public void putThread(ThreadTrackedHolder holder, Thread thread) {
        holder.thread = thread;
    }
}
