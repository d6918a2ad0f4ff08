package unnamed;

import java.nio.ByteBuffer;

public class Tags {
    // Operation by first + second: 1 gives the tag value of a code.
    public static Object lookup(Object[] args, int first, int second, int seed) {
        if (first + second != 1) {
            throw new IllegalArgumentException();
        }
        return new Value(ByteBuffer.allocate(4).putInt((Integer) args[0]).array());
    }
}
