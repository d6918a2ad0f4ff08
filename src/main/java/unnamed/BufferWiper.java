package unnamed;

import java.util.Arrays;

public class BufferWiper {
    // Operation by first + second: 0 zeroes a byte or long array, 1 a byte array, 3 wipes a request or
    // header or closes a block cipher.
    public static Object wipe(Object[] args, int first, int second, int seed) {
        Object target = args[0];
        if (target == null) {
            return null;
        }
        switch (first + second) {
            case 0:
                if (target instanceof long[]) {
                    Arrays.fill((long[]) target, 0L);
                    break;
                }
                Arrays.fill((byte[]) target, (byte) 0);
                break;
            case 1:
                Arrays.fill((byte[]) target, (byte) 0);
                break;
            case 3:
                if (target instanceof Request) {
                    ((Request) target).wipe();
                } else if (target instanceof Header) {
                    ((Header) target).wipe();
                } else {
                    ((BlockCipher) target).close();
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
        return null;
    }
}
