package unnamed;

import java.util.Arrays;

public class BufferWiper {
    // Operation by first + second: 1 zeroes a byte array, 3 wipes a request or header.
    public static Object wipe(Object[] args, int first, int second, int seed) {
        Object target = args[0];
        if (target == null) {
            return null;
        }
        switch (first + second) {
            case 1:
                Arrays.fill((byte[]) target, (byte) 0);
                break;
            case 3:
                if (target instanceof Request) {
                    ((Request) target).wipe();
                } else {
                    ((Header) target).wipe();
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
        return null;
    }
}
