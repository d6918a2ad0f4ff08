/*
 * Pairs an int kind with a boxed value. Equality, hashing and toString all use the kind and the
 * box's content, not the Box object's identity.
 */
package unnamed;

import java.util.Objects;

/** One entry of a node: its kind and its value. */
public class ChainEntry {
    private final int kind;
    private final Box value;

    public ChainEntry(int kind, Box value) {
        this.kind = kind;
        this.value = value;
    }

    public int getKind() {
        return this.kind;
    }

    // Operation by first + second: 0 gives the entry's value.
    public static Object resolve(Object[] args, int first, int second, int seed) {
        if (first + second != 0) {
            throw new IllegalArgumentException();
        }
        return ((ChainEntry) args[0]).value;
    }

    @Override
    public boolean equals(Object other) {
        // Entries with different Box objects but equal contents are equal, which is consistent
        // with hashCode below. The value box must be non-null because its content is read
        // directly.
        return other instanceof ChainEntry && this.kind == ((ChainEntry) other).kind
                && Objects.equals(this.value.content, ((ChainEntry) other).value.content);
    }

    @Override
    public int hashCode() {
        return 31 * this.kind + Objects.hashCode(this.value.content);
    }

    @Override
    public String toString() {
        return this.kind + "=" + this.value.content;
    }
}
