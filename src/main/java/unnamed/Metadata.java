/*
 * Immutable holder of one integer version, set at construction.
 */
package unnamed;

public class Metadata {
    public final int version;

    public Metadata(int version) {
        this.version = version;
    }
}
