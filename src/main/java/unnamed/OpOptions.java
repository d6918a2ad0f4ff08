/*
 * Holds one integer of flags, fixed once the object is constructed.
 */
package unnamed;

public class OpOptions {
    public final int flags;

    public OpOptions(int flags) {
        this.flags = flags;
    }
}
