/*
 * A buffer base with an abstract release(); an Owner takes released buffers back.
 */
package unnamed;

public abstract class ReleaseCallback {
    public abstract void release();

    public interface Owner {
        void releaseOutputBuffer(ReleaseCallback buffer);
    }
}
