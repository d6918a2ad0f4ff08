package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** A node of entries, each of a kind, that a chain walk writes and reads; also the engine's key operations. */
public class Key extends Box implements Sizer {
    public static final int DEFAULT = 0;

    public Key() {
        super(new ArrayList<ChainEntry>());
    }

    @SuppressWarnings("unchecked")
    public List<ChainEntry> entries() {
        return (List<ChainEntry>) this.content;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Key && entries().equals(((Key) other).entries());
    }

    @Override
    public int hashCode() {
        return entries().hashCode();
    }

    @Override
    public String toString() {
        return "Key" + entries();
    }

    // Operation by first + second: 7 destroys the keys behind a profile's handle, 42 binds a PIN to a request,
    // 34 counts a node's entries, 6 gives its entry at an index.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        switch (first + second) {
            case 7:
                ((Profile) args[0]).clear();
                return null;
            case 42:
                byte[] pin = (byte[]) DataCopy.copy(new Object[]{args[2]}, 2008405479, -2008405446, seed);
                return new Box(new Value(CipherState.mac(pin,
                        ByteBuffer.allocate(8).putInt((Integer) args[0]).putInt((Integer) args[1]).array())));
            case 34:
                return ((Key) args[0]).entries().size();
            case 6:
                return ((Key) args[0]).entries().get((Integer) args[1]);
            default:
                throw new IllegalArgumentException();
        }
    }
}
