/*
 * Holds a key, a timestamp, a nonce and an owner, and converts them to and from bytes in that
 * order. Byte fields go through ByteEncoder and the timestamp is 8 bytes. toBytes and parse must
 * keep the same order. The owner is kept as UTF-8 bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** What a PIN-derived key opens: the server's key, its time, the nonce and the owner. */
public class Envelope {
    private byte[] keyBytes;
    private long timestamp;
    private byte[] nonce;
    private byte[] owner;

    public byte[] getKeyBytes() {
        return this.keyBytes;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public byte[] getNonce() {
        return this.nonce;
    }

    /**
     * Returns null when no owner is set. Otherwise each call returns a new Box around a Value of
     * the owner bytes.
     */
    public Box getOwnerRef() {
        return this.owner == null ? null : new Box(new Value(this.owner));
    }

    public void setKeyBytes(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }

    public void setOwner(CharSequence owner) {
        this.owner = owner.toString().getBytes(StandardCharsets.UTF_8);
    }

    public byte[] toBytes() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            ByteEncoder.write(out, this.keyBytes);
            out.writeLong(this.timestamp);
            ByteEncoder.write(out, this.nonce);
            ByteEncoder.write(out, this.owner);
            return bytes.toByteArray();
        } catch (IOException e) {
            // Writes go to an in-memory stream, so any IOException is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static Envelope parse(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        Envelope envelope = new Envelope();
        envelope.keyBytes = ByteEncoder.read(in);
        // Data too short for the 8-byte timestamp makes readLong throw EOFException.
        envelope.timestamp = in.readLong();
        envelope.nonce = ByteEncoder.read(in);
        envelope.owner = ByteEncoder.read(in);
        return envelope;
    }
}
