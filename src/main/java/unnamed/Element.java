/*
 * Holds the fields of one answer element and writes and reads them in one fixed binary order. That
 * order is: kind code as an int, payload, key bytes, challenge, timestamp as a long, nonce, key as
 * UTF-8 bytes, then primary, secondary, tertiary and extra. Byte fields go through ByteEncoder, so
 * read must follow write's order exactly, or every later field shifts.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** One element of an issuer's answer. */
public class Element {
    public Stage kind;
    public byte[] payload;
    public byte[] keyBytes;
    public byte[] challenge;
    public long timestamp;
    public byte[] nonce;
    public String key;
    public byte[] primary;
    public byte[] secondary;
    public byte[] tertiary;
    public byte[] extra;

    public Stage kind() {
        return this.kind;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public byte[] getKeyBytes() {
        return this.keyBytes;
    }

    public byte[] getChallenge() {
        return this.challenge;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public byte[] getNonce() {
        return this.nonce;
    }

    public String getKey() {
        return this.key;
    }

    public byte[] getPrimary() {
        return this.primary;
    }

    public byte[] getSecondary() {
        return this.secondary;
    }

    public byte[] getTertiary() {
        return this.tertiary;
    }

    /**
     * Returns extra when it is present, otherwise the caller's fallback. For example, getExtra(x)
     * with extra null gives x.
     */
    public Object getExtra(Object fallback) {
        return this.extra != null ? this.extra : fallback;
    }

    public void write(DataOutputStream out) throws IOException {
        // The kind is stored as its integer code and mapped back with Stage.of on read.
        out.writeInt(this.kind.name());
        for (byte[] part : new byte[][]{this.payload, this.keyBytes, this.challenge}) {
            ByteEncoder.write(out, part);
        }
        out.writeLong(this.timestamp);
        ByteEncoder.write(out, this.nonce);
        // A null key is handed to ByteEncoder as null. On read, a null result becomes a null key
        // again.
        ByteEncoder.write(out, this.key == null ? null : this.key.getBytes(StandardCharsets.UTF_8));
        for (byte[] part : new byte[][]{this.primary, this.secondary, this.tertiary, this.extra}) {
            ByteEncoder.write(out, part);
        }
    }

    public static Element read(DataInputStream in) throws IOException {
        Element element = new Element();
        element.kind = Stage.of(in.readInt());
        element.payload = ByteEncoder.read(in);
        element.keyBytes = ByteEncoder.read(in);
        element.challenge = ByteEncoder.read(in);
        element.timestamp = in.readLong();
        element.nonce = ByteEncoder.read(in);
        byte[] key = ByteEncoder.read(in);
        element.key = key == null ? null : new String(key, StandardCharsets.UTF_8);
        element.primary = ByteEncoder.read(in);
        element.secondary = ByteEncoder.read(in);
        element.tertiary = ByteEncoder.read(in);
        element.extra = ByteEncoder.read(in);
        return element;
    }
}
