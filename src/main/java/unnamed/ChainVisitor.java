package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The stream a chain walk writes to or reads from: a count (-1 when open-ended), tags as longs, and an
 * end mark closing an open-ended sequence.
 */
public class ChainVisitor {
    private static final long END = Long.MIN_VALUE;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(this.written);
    private final DataInputStream in;

    public ChainVisitor() {
        this.in = null;
    }

    public ChainVisitor(byte[] data) {
        this.in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public byte[] toByteArray() {
        return this.written.toByteArray();
    }

    // Operation by first + second: 22 reads a count, 13 takes an end mark if one comes next, 0 reads a tag,
    // 7 writes a count, 6 opens an open-ended sequence, 14 writes a tag, 2 writes the end mark.
    public static Object invoke(Object[] args, int first, int second, int seed) {
        ChainVisitor visitor = (ChainVisitor) args[0];
        try {
            switch (first + second) {
                case 22:
                    return visitor.in.readInt();
                case 13:
                    visitor.in.mark(8);
                    if (visitor.in.readLong() == END) {
                        return true;
                    }
                    visitor.in.reset();
                    return false;
                case 0:
                    return visitor.in.readLong();
                case 7:
                    visitor.out.writeInt((Integer) args[1]);
                    return null;
                case 6:
                    visitor.out.writeInt(-1);
                    return null;
                case 14:
                    visitor.out.writeLong((Long) args[1]);
                    return null;
                case 2:
                    visitor.out.writeLong(END);
                    return null;
                default:
                    throw new IllegalArgumentException();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
