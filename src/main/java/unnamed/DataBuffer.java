/*
 * Final class with no members; it holds no data or behavior.
 */
package unnamed;

public final class DataBuffer {
}
