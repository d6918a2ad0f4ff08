/*
 * Compresses with a Deflater and restores with an Inflater; the sum first + second chooses the
 * operation. The first output byte tells restore which path to take, so a body made by case 0 must
 * be read by case 3.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/** A body behind one byte: 1 for deflated, 0 for stored when deflating does not make it smaller. */
public class Compressor {
    // Operation by first + second: 0 compresses a body, 3 restores one.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        byte[] data = (byte[]) args[0];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        switch (first + second) {
            case 0:
                Deflater deflater = new Deflater();
                deflater.setInput(data);
                deflater.finish();
                out.write(1);
                while (!deflater.finished()) {
                    out.write(chunk, 0, deflater.deflate(chunk));
                }
                // end releases the deflater's native memory right away rather than waiting for
                // garbage collection.
                deflater.end();
                // Keeps the deflated form only if its size, flag byte included, is at most the
                // input's length. For example, 100 bytes deflating to 40 return 41 bytes, while 3
                // bytes that deflate to 12 are stored as 4 bytes.
                if (out.size() <= data.length) {
                    return out.toByteArray();
                }
                // A new array starts zeroed, so index 0 already holds the stored flag.
                byte[] stored = new byte[data.length + 1];
                System.arraycopy(data, 0, stored, 1, data.length);
                return stored;
            case 3:
                // Every valid body has its flag byte; an empty array throws
                // ArrayIndexOutOfBoundsException here.
                if (data[0] == 0) {
                    return java.util.Arrays.copyOfRange(data, 1, data.length);
                }
                Inflater inflater = new Inflater();
                inflater.setInput(data, 1, data.length - 1);
                try {
                    while (!inflater.finished()) {
                        int count = inflater.inflate(chunk);
                        // No output while the inflater still wants input means the stream ended
                        // early; without this check the loop would never finish.
                        if (count == 0 && inflater.needsInput()) {
                            throw new IllegalArgumentException("truncated body");
                        }
                        out.write(chunk, 0, count);
                    }
                } catch (DataFormatException e) {
                    // Corrupt data is rethrown unchecked, and the finally block ends the inflater
                    // on every path.
                    throw new IllegalArgumentException(e);
                } finally {
                    inflater.end();
                }
                return out.toByteArray();
            default:
                throw new IllegalArgumentException();
        }
    }
}
