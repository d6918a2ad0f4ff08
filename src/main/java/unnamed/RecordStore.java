/*
 * Works through the engine's cache with two name prefixes. A keyset entry is a flag byte followed
 * by its value, which is encrypted when the flag is 1. A token batch is a validity long, a key
 * count, then for each key its expiry time and its bytes. Writes go through write(), which runs
 * one committed transaction per name, and dispatch exposes flushing expired keys and counting
 * valid ones.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The keyset in the engine's storage: named entries, sealed under the session's record key when secure,
 * and per token a batch of payment keys (validity period, then each key's expiry time and bytes).
 */
public class RecordStore {
    private static final String ENTRY = "keyset/";
    private static final String TOKEN = "tokens/";
    private final EnrollmentManager engine;

    public RecordStore(EnrollmentManager engine) {
        this.engine = engine;
    }

    private CipherState sealer() {
        // Sealing needs the storage's record cipher; until it is set, every secure read or write
        // throws IllegalStateException.
        CipherState cipher = this.engine.storage.recordCipher;
        if (cipher == null) {
            throw new IllegalStateException();
        }
        return cipher;
    }

    private void write(String name, byte[] bytes) {
        Database.Transaction transaction = this.engine.cache.edit();
        try {
            // A null value deletes the name instead of storing it.
            if (bytes == null) {
                transaction.remove(name);
            } else {
                transaction.putBytes(name, bytes);
            }
            transaction.commit();
        } finally {
            // The transaction is closed even when commit throws.
            transaction.close();
        }
    }

    public void importData(String key, byte[] value, boolean secure) {
        byte[] stored = secure ? sealer().encrypt(value) : value;
        // One extra byte for the flag. Example: an unsealed 3-byte value is stored as 4 bytes, [0,
        // b0, b1, b2].
        byte[] entry = new byte[stored.length + 1];
        entry[0] = (byte) (secure ? 1 : 0);
        System.arraycopy(stored, 0, entry, 1, stored.length);
        write(ENTRY + key, entry);
    }

    public byte[] readBytes(String key) {
        byte[] entry = this.engine.cache.loadBytes(ENTRY + key);
        if (entry == null) {
            return null;
        }
        byte[] stored = java.util.Arrays.copyOfRange(entry, 1, entry.length);
        // Only flag 1 is decrypted; any other flag value returns the stored bytes as they are.
        return entry[0] == 1 ? sealer().decrypt(stored) : stored;
    }

    public String findName(String key) {
        byte[] value = readBytes(key);
        // Decodes as UTF-8 and passes null through for a missing entry.
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    public void storeBytes(byte[] entries) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(entries));
            // The input is a count, then for each entry a modified-UTF-8 name and ByteEncoder
            // bytes. Every entry is stored unsealed, each in its own transaction, so a failure
            // partway leaves the earlier entries written.
            for (int i = in.readInt(); i > 0; i--) {
                importData(in.readUTF(), ByteEncoder.read(in), false);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public byte[] sealBytes(byte[] key, byte[] data) {
        // A null key falls back to the session's record cipher.
        return (key == null ? sealer() : new CipherState(key)).encrypt(data);
    }

    public byte[] encryptBytes(byte[] data) {
        return sealer().encrypt(data);
    }

    public void importEntry(String tokenUniqueReference, byte[] keys) {
        // Parsing the batch first means malformed bytes throw IllegalArgumentException before
        // anything is written.
        tokenKeys(keys);
        write(TOKEN + tokenUniqueReference, keys);
    }

    private static long[] tokenKeys(byte[] batch) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(batch));
            long validity = in.readLong();
            // Slot 0 holds the validity and each later slot holds one key's expiry. Example:
            // validity V with 2 keys gives [V, e1, e2].
            long[] times = new long[1 + in.readInt()];
            times[0] = validity;
            for (int i = 1; i < times.length; i++) {
                times[i] = in.readLong();
                // The key bytes are read only to move past them.
                ByteEncoder.read(in);
            }
            return times;
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public long getTimestamp(String tokenUniqueReference) {
        byte[] batch = this.engine.cache.loadBytes(TOKEN + tokenUniqueReference);
        // A token with no batch reports 0.
        return batch == null ? 0L : tokenKeys(batch)[0];
    }

    public void clearRecords() {
        Database.Transaction transaction = this.engine.cache.edit();
        try {
            // Every keyset entry and token batch is removed in one transaction, committed
            // together.
            for (String name : transaction.names(ENTRY)) {
                transaction.remove(ENTRY + name);
            }
            for (String name : transaction.names(TOKEN)) {
                transaction.remove(TOKEN + name);
            }
            transaction.commit();
        } finally {
            transaction.close();
        }
    }

    // Drops the payment keys that have expired by now.
    private void flush() {
        // A key is kept only when its expiry is strictly later than this moment.
        long now = System.currentTimeMillis();
        for (String token : this.engine.cache.edit().names(TOKEN)) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(this.engine.cache.loadBytes(TOKEN + token)));
                long validity = in.readLong();
                ByteArrayOutputStream kept = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(kept);
                int count = 0;
                for (int i = in.readInt(); i > 0; i--) {
                    long expiry = in.readLong();
                    byte[] key = ByteEncoder.read(in);
                    if (expiry > now) {
                        out.writeLong(expiry);
                        ByteEncoder.write(out, key);
                        count++;
                    }
                }
                ByteArrayOutputStream batch = new ByteArrayOutputStream();
                DataOutputStream header = new DataOutputStream(batch);
                header.writeLong(validity);
                header.writeInt(count);
                // The rebuilt batch keeps the validity, a new count and only the kept keys. Each
                // token is rewritten, even when nothing expired.
                header.write(kept.toByteArray());
                write(TOKEN + token, batch.toByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // Operation by first + second: 2 flushes the expired keys, 1 counts a token's keys still valid at a time.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        RecordStore store = (RecordStore) args[0];
        switch (first + second) {
            case 2:
                store.flush();
                return null;
            case 1:
                byte[] batch = store.engine.cache.loadBytes(TOKEN + args[1]);
                int count = 0;
                if (batch != null) {
                    long[] times = tokenKeys(batch);
                    for (int i = 1; i < times.length; i++) {
                        // Only expiries strictly later than args[2] count. Example: for expiries
                        // [100, 200] at time 150 the count is 1, and at 200 it is 0.
                        if (times[i] > (Long) args[2]) {
                            count++;
                        }
                    }
                }
                // A missing batch counts as 0.
                return count;
            default:
                throw new IllegalArgumentException();
        }
    }
}
