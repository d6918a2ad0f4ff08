/*
 * Generic no-argument supplier whose get returns a value of type T.
 */
package unnamed;

public interface ValueSupplier<T> {
    T get();
}
