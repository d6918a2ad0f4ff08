package unnamed;

import java.security.SecureRandom;

public class RandomSource {
    // Operation by first + second: 0 gives as many random bytes as asked.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        if (first + second != 0) {
            throw new IllegalArgumentException();
        }
        byte[] bytes = new byte[(Integer) args[1]];
        ((SecureRandom) args[0]).nextBytes(bytes);
        return bytes;
    }
}
