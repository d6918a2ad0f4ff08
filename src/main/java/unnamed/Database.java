/*
 * Loads a Profile and a map of named byte records from an AtomicFile at construction, hands out
 * copies of them, and rewrites the whole file on each commit. Reads go through current and
 * loadBytes. Writes collect in a Transaction from edit, whose profile is a private deep copy and
 * whose written and removed sets lie over the stored records until commit calls apply. Shared
 * state is guarded by locking on the Database instance.
 */
package unnamed;

import android.util.AtomicFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The engine's storage: one profile and named records in a file; a transaction applies its changes at commit. */
public class Database {
    private final AtomicFile file;
    private Profile profile = new Profile();
    private final Map<String, byte[]> records = new HashMap<>();

    public Database(File path) {
        this.file = new AtomicFile(path);
        if (path.exists()) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(this.file.readFully()));
                this.profile = Profile.read(in);
                // The file layout is the profile, then a record count, then for each record a UTF
                // name and a length-framed array written by ByteEncoder.
                for (int i = in.readInt(); i > 0; i--) {
                    this.records.put(in.readUTF(), ByteEncoder.read(in));
                }
            } catch (IOException e) {
                // A corrupt or truncated file makes construction fail rather than start empty.
                throw new IllegalStateException(e);
            }
        }
    }

    public synchronized Snapshot current() {
        // Returns a deep copy, so callers cannot change the stored profile.
        return new Snapshot(copy(this.profile));
    }

    public synchronized byte[] loadBytes(String id) {
        byte[] bytes = this.records.get(id);
        // Clones the record so a caller's edits do not reach the stored bytes; an unknown id gives
        // null.
        return bytes == null ? null : bytes.clone();
    }

    public Transaction edit() {
        return new Transaction();
    }

    private synchronized Profile copy(Profile source) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The deep copy round-trips through Profile's own write and read, so those two must
            // stay in step.
            source.write(new DataOutputStream(bytes));
            return Profile.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void apply(Transaction transaction) {
        // Only a profile marked dirty replaces the stored one; otherwise the current profile is
        // kept.
        if (transaction.profile.dirty) {
            this.profile = copy(transaction.profile);
        }
        // Removals run before writes. putBytes and remove each take the id out of the other set,
        // so the last call in a transaction wins.
        this.records.keySet().removeAll(transaction.removed);
        this.records.putAll(transaction.written);
        FileOutputStream out = null;
        try {
            // The whole state is written on every commit. finishWrite swaps the new file in, and
            // failWrite discards the partial one and keeps the old file. Memory is updated before
            // the write, so when the write throws, memory already holds the changes while the file
            // does not.
            out = this.file.startWrite();
            DataOutputStream data = new DataOutputStream(out);
            this.profile.write(data);
            data.writeInt(this.records.size());
            for (Map.Entry<String, byte[]> record : this.records.entrySet()) {
                data.writeUTF(record.getKey());
                ByteEncoder.write(data, record.getValue());
            }
            data.flush();
            this.file.finishWrite(out);
        } catch (IOException e) {
            this.file.failWrite(out);
            throw new IllegalStateException(e);
        }
    }

    public static class Snapshot {
        private final Profile profile;

        Snapshot(Profile profile) {
            this.profile = profile;
        }

        public Profile profile() {
            return this.profile;
        }
    }

    public class Transaction implements Resource {
        /**
         * Copies the profile when the transaction is created, so the transaction does not see
         * commits made by others after that point.
         */
        private final Profile profile = current().profile();
        private final Map<String, byte[]> written = new HashMap<>();
        private final Set<String> removed = new HashSet<>();

        public Snapshot snapshot() {
            return new Snapshot(this.profile);
        }

        public void remove(String id) {
            this.written.remove(id);
            this.removed.add(id);
        }

        public String storeKey(byte[] bytes) {
            // A random UUID gives each stored key a fresh name.
            String id = UUID.randomUUID().toString();
            putBytes(id, bytes);
            return id;
        }

        public void putBytes(String id, byte[] bytes) {
            this.removed.remove(id);
            // Clones the input, so later changes to the caller's array do not alter what is
            // committed.
            this.written.put(id, bytes.clone());
        }

        public byte[] get(String id) {
            if (this.written.containsKey(id)) {
                return this.written.get(id).clone();
            }
            // A transaction sees its own pending changes first. A written id returns its pending
            // bytes, a removed id returns null, and any other id falls back to the stored record.
            return this.removed.contains(id) ? null : loadBytes(id);
        }

        /**
         * Lists ids beginning with prefix, with the prefix stripped. It combines stored and
         * pending ids and drops removed ones; prefix "key:" and id "key:7" give "7".
         */
        public List<String> names(String prefix) {
            Set<String> names = new HashSet<>(this.written.keySet());
            // Locks the Database because records is read here outside its synchronized methods.
            synchronized (Database.this) {
                names.addAll(Database.this.records.keySet());
            }
            names.removeAll(this.removed);
            List<String> matching = new ArrayList<>();
            for (String name : names) {
                if (name.startsWith(prefix)) {
                    matching.add(name.substring(prefix.length()));
                }
            }
            return matching;
        }

        public void commit() {
            // commit can run more than once; each run reapplies all pending changes and rewrites
            // the file.
            apply(this);
        }

        /**
         * Closing does nothing, so a transaction closed without commit simply drops its changes.
         */
        @Override
        public void close() {
        }
    }
}
