/*
 * Holds a key byte array exactly as given, without copying it.
 */
package unnamed;

public class WrappedKey {
    public final byte[] key;

    public WrappedKey(byte[] key) {
        this.key = key;
    }
}
