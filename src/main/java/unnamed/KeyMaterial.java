package unnamed;

import java.security.SecureRandom;

/** The device's source of fresh key bytes. */
public class KeyMaterial {
    private final SecureRandom random = new SecureRandom();

    public byte[] next(int length) {
        byte[] bytes = new byte[length];
        this.random.nextBytes(bytes);
        return bytes;
    }

    // Operation by first + second: 0 gives as many fresh bytes as asked.
    public static Object derive(Object[] args, int first, int second, int seed) {
        if (first + second != 0) {
            throw new IllegalArgumentException();
        }
        return ((KeyMaterial) args[0]).next((Integer) args[1]);
    }
}
