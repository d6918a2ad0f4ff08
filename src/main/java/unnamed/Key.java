package unnamed;

import java.nio.ByteBuffer;

public class Key {
    // Operation by first + second: 7 destroys the keys behind a profile's handle, 42 binds a PIN to a request.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        switch (first + second) {
            case 7:
                ((Profile) args[0]).clear();
                return null;
            case 42:
                byte[] pin = (byte[]) DataCopy.copy(new Object[]{args[2]}, 2008405479, -2008405446, seed);
                return new Box(new Value(CipherState.mac(pin,
                        ByteBuffer.allocate(8).putInt((Integer) args[0]).putInt((Integer) args[1]).array())));
            default:
                throw new IllegalArgumentException();
        }
    }
}
