/*
 * A disposable queue contract that also negotiates a fusion mode.
 */
package unnamed;

public interface FusedQueueDisposable {
    void clear();

    void dispose();

    boolean isEmpty();

    boolean offer(Object value);

    Object poll();

    int requestFusion(int mode);
}
