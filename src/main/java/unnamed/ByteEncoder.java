/*
 * Byte helpers. When first + second is 4, encode turns a value's toString text into UTF-8 bytes.
 * The write and read methods frame a nullable byte array as an int length followed by the bytes,
 * and read undoes what write produced.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ByteEncoder {
    // Operation by first + second: 4 encodes a text as UTF-8.
    public static Object encode(Object[] args, int first, int second, int seed) {
        if (first + second != 4) {
            throw new IllegalArgumentException();
        }
        return args[0].toString().getBytes(StandardCharsets.UTF_8);
    }

    public static void write(DataOutputStream out, byte[] bytes) throws IOException {
        // A length of -1 marks null, so read gives back null rather than an empty array.
        out.writeInt(bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            out.write(bytes);
        }
    }

    public static byte[] read(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        // readFully throws EOFException if the stream ends before length bytes arrive.
        in.readFully(bytes);
        return bytes;
    }
}
