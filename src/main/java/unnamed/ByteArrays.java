package unnamed;

public class ByteArrays {
    // Operation by first + second: 26 mixes the first bytes of one array into another at an offset, by XOR.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        if (first + second != 26) {
            throw new IllegalArgumentException();
        }
        byte[] source = (byte[]) args[0];
        int offset = (Integer) args[1];
        byte[] target = (byte[]) args[3];
        for (int i = 0; i < (Integer) args[2]; i++) {
            target[offset + i] ^= source[i];
        }
        return null;
    }
}
