/*
 * Hashes the byte array in args[0] with SHA-256 after checking the operation code. A missing
 * SHA-256 provider surfaces as IllegalStateException.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest {
    // Operation by first + second: 2 gives the SHA-256 of the bytes.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        if (first + second != 2) {
            throw new IllegalArgumentException();
        }
        try {
            return MessageDigest.getInstance("SHA-256").digest((byte[]) args[0]);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
