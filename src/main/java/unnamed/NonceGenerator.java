package unnamed;

public class NonceGenerator {
    public static int length = 12;

    // Operation by first + second: 0 gives a fresh nonce.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        return RandomSource.dispatch(new Object[]{args[0], length}, first, second, seed);
    }
}
