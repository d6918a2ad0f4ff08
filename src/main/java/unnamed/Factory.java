/*
 * Supplies one object through a single get method.
 */
package unnamed;

public interface Factory {
    Object get();
}
