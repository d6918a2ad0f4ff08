/*
 * Declares only a nested callback, Completer, which receives one item.
 */
package unnamed;

public interface ImageBuffer {
    interface Completer {
        void complete(Object item);
    }
}
