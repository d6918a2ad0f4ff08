/*
 * Holds a token's three byte parts and converts them to and from one byte array through
 * ByteEncoder. Parsing reads the parts in the same fixed order that writing uses. wipe zeroes them
 * in place.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** The content of an authentication token: owner, envelope key and login proof. */
public class Header {
    public byte[] payload;
    public byte[] keyId;
    public byte[] tag;

    /**
     * Overwrites each array with zeros while keeping the references, and skips any part that is
     * null.
     */
    public void wipe() {
        for (byte[] part : new byte[][]{this.payload, this.keyId, this.tag}) {
            if (part != null) {
                Arrays.fill(part, (byte) 0);
            }
        }
    }

    // Operation by first + second: 0 parses bytes into the header, 1 writes it out.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        // args[0] must be a Header; for case 0, args[1] must be the byte array to parse. Example:
        // first -5 and second 5 sum to 0, so the call parses.
        Header header = (Header) args[0];
        try {
            switch (first + second) {
                case 0:
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream((byte[]) args[1]));
                    // The read order must match the write order in case 1, or the fields come back
                    // swapped.
                    header.payload = ByteEncoder.read(in);
                    header.keyId = ByteEncoder.read(in);
                    header.tag = ByteEncoder.read(in);
                    return null;
                case 1:
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bytes);
                    ByteEncoder.write(out, header.payload);
                    ByteEncoder.write(out, header.keyId);
                    ByteEncoder.write(out, header.tag);
                    // The result holds the three parts in the same order that case 0 reads them.
                    return bytes.toByteArray();
                default:
                    throw new IllegalArgumentException();
            }
        } catch (IOException e) {
            // Stream errors surface as IllegalArgumentException, the same type as an unknown
            // operation.
            throw new IllegalArgumentException(e);
        }
    }
}
