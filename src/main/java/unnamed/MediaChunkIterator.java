/*
 * An iterator over media chunks whose next method returns a boolean.
 */
package unnamed;

public interface MediaChunkIterator {
    boolean next();
}
