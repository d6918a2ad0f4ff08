/*
 * Declares one method, close(), with no checked exception.
 */
package unnamed;

public interface Resource {
    void close();
}
