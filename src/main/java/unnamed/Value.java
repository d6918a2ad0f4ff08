/*
 * Wraps a byte array as a value compared by content: the constructor copies its input, equals and
 * hashCode go by the bytes, and toString decodes them as UTF-8.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Value {
    public final byte[] content;

    public Value(byte[] content) {
        this.content = content.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Value && Arrays.equals(this.content, ((Value) other).content);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.content);
    }

    @Override
    public String toString() {
        return new String(this.content, StandardCharsets.UTF_8);
    }
}
