package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/** A record buffer: a Writer builds one, a ByteBox reads one. */
public class BufferOps {
    public byte[] data;
    int position;

    public static class Writer extends BufferOps {
        private final ByteArrayOutputStream out;

        public Writer(int capacity) {
            this.out = new ByteArrayOutputStream(capacity);
            this.data = new byte[0];
        }

        void write(byte[] bytes) {
            this.out.write(bytes, 0, bytes.length);
            this.data = this.out.toByteArray();
        }
    }

    // Operation by first + second: 1 writes a byte, 3 writes bytes, 4 writes a two-byte length,
    // 7 reads the iv flag and gives the iv's length, 13 reads as many bytes as asked, 15 reads the rest.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        BufferOps buffer = (BufferOps) args[0];
        switch (first + second) {
            case 1:
                ((Writer) buffer).write(new byte[]{((Integer) args[1]).byteValue()});
                return null;
            case 3:
                ((Writer) buffer).write((byte[]) args[1]);
                return null;
            case 4:
                ((Writer) buffer).write(ByteBuffer.allocate(2).putShort(((Integer) args[1]).shortValue()).array());
                return null;
            case 7:
                return buffer.take(1)[0] == 0 ? 0 : 16;
            case 13:
                return buffer.take((Integer) args[1]);
            case 15:
                return buffer.take(buffer.data.length - buffer.position);
            default:
                throw new IllegalArgumentException();
        }
    }

    byte[] take(int count) {
        if (count < 0 || this.position + count > this.data.length) {
            throw new IllegalArgumentException("record too short");
        }
        this.position += count;
        return Arrays.copyOfRange(this.data, this.position - count, this.position);
    }
}
