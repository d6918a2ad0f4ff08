package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A scope for secrets: the byte arrays handed to it are zeroed when it closes. */
public class Pool implements AutoCloseable {
    private final List<byte[]> secrets = new ArrayList<>();

    // Operation by first + second: 1 keeps an object, 2 keeps a secret until close.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        Pool pool = (Pool) args[0];
        if (first + second == 2 && args[1] != null) {
            pool.secrets.add((byte[]) args[1]);
        }
        return args[1];
    }

    @Override
    public void close() {
        for (byte[] secret : this.secrets) {
            Arrays.fill(secret, (byte) 0);
        }
        this.secrets.clear();
    }
}
