/*
 * Reads every byte left in the stream, up to its end, into one array.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class StreamUtils {
    private StreamUtils() {
    }

    public static byte[] readBytes(DataInputStream in) throws IOException {
        return in.readAllBytes();
    }
}
