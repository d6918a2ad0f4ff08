package unnamed;

import java.nio.ByteBuffer;

public class BufferCopy {
    // Operation by first + second: 6 reads a big-endian long at an offset, 8 writes one there.
    public static Object copy(Object[] args, int first, int second, int seed) {
        ByteBuffer buffer = ByteBuffer.wrap((byte[]) args[0]);
        int offset = (Integer) args[1];
        switch (first + second) {
            case 6:
                return buffer.getLong(offset);
            case 8:
                buffer.putLong(offset, (Long) args[2]);
                return null;
            default:
                throw new IllegalArgumentException();
        }
    }
}
