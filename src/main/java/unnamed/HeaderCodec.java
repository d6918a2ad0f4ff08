package unnamed;

import java.io.IOException;

public class HeaderCodec {
    // Operation by first + second: 2 writes a connection's headers and salt as a record header.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        if (first + second != 2) {
            throw new IllegalArgumentException();
        }
        try {
            return ((Protocol.Connection) args[0]).toBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
