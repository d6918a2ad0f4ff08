/*
 * Groups the record-layer types. dispatch with operation 0 returns a Request's mode. Connection
 * keeps numbered headers as longs along with a salt, and serialises them as a header count, then
 * key/value pairs, then the salt through ByteEncoder. read() rebuilds a Connection from that same
 * layout.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class Protocol {
    // Operation by first + second: 0 gives a request's record mode.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        // Any operation other than 0 throws IllegalArgumentException.
        if (first + second != 0) {
            throw new IllegalArgumentException();
        }
        return ((Request) args[0]).mode;
    }

    /** A request for the record layer: its mode and flags. */
    public abstract static class Request {
        public final int mode;

        protected Request(int mode) {
            this.mode = mode;
        }

        public abstract int getFlags();
    }

    /** A connection's numbered headers and its salt. */
    public static class Connection {
        /**
         * Because this is a TreeMap, toBytes writes headers in ascending key order, so equal
         * contents give equal bytes.
         */
        private final Map<Integer, Long> headers = new TreeMap<>();
        private final byte[] salt;

        public Connection(byte[] salt) {
            // Cloning keeps later changes to the caller's array from reaching this connection.
            this.salt = salt == null ? null : salt.clone();
        }

        public int getInt(int header, int fallback) {
            Long value = this.headers.get(header);
            // intValue keeps only the low 32 bits. Example: after putLong(h, 4294967297L),
            // getInt(h, 0) returns 1.
            return value == null ? fallback : value.intValue();
        }

        public void putInt(int header, int value) {
            // The int is widened to long, so getInt returns it unchanged.
            this.headers.put(header, (long) value);
        }

        public void putLong(int header, long value) {
            this.headers.put(header, value);
        }

        public byte[] getSalt() {
            // A copy is returned, so callers cannot change the stored salt.
            return this.salt == null ? null : this.salt.clone();
        }

        byte[] toBytes() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(this.headers.size());
            for (Map.Entry<Integer, Long> header : this.headers.entrySet()) {
                out.writeInt(header.getKey());
                out.writeLong(header.getValue());
            }
            ByteEncoder.write(out, this.salt);
            return bytes.toByteArray();
        }

        static Connection read(DataInputStream in) throws IOException {
            Map<Integer, Long> headers = new TreeMap<>();
            // A count of zero or less reads no headers.
            for (int i = in.readInt(); i > 0; i--) {
                headers.put(in.readInt(), in.readLong());
            }
            // The salt comes after the headers, as toBytes wrote it; the constructor clones it.
            Connection connection = new Connection(ByteEncoder.read(in));
            connection.headers.putAll(headers);
            return connection;
        }
    }
}
