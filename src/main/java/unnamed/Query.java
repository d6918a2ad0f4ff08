/*
 * Stores item lists as encrypted records whose names start with the prefix, all inside one
 * Database transaction. The caller chooses an operation through dispatch and passes the record
 * name in args[1], a Cursor in args[2] and the CipherState in args[3]. The plaintext of each
 * record is an item count followed by each item's two parts, written with ByteEncoder.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Reads and writes the sealed item records of a transaction. */
public class Query {
    private static final String PREFIX = "record/";
    private final Database.Transaction transaction;

    public Query(Database.Transaction transaction) {
        this.transaction = transaction;
    }

    // Operation by first + second: 11 lists the record labels, 10 reads a record, 3 writes one back.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        Query query = (Query) args[0];
        try {
            // Each operation reads only the arguments it needs: 11 needs just the query, while 10
            // and 3 also need a name and a cipher.
            switch (first + second) {
                case 11:
                    List<Value> labels = new ArrayList<>();
                    for (String name : query.transaction.names(PREFIX)) {
                        // Each name becomes a Value holding its UTF-8 bytes.
                        labels.add(new Value(name.getBytes(StandardCharsets.UTF_8)));
                    }
                    return labels;
                case 10:
                    byte[] sealed = query.transaction.get(PREFIX + args[1]);
                    // A missing record gives null, and nothing is decrypted.
                    if (sealed == null) {
                        return null;
                    }
                    // The record is decrypted before parsing, so args[3] must hold the cipher that
                    // wrote it.
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(((CipherState) args[3]).decrypt(sealed)));
                    ItemList items = new ItemList();
                    for (int i = in.readInt(); i > 0; i--) {
                        // Java evaluates arguments left to right, so the first part is read before
                        // the second, matching the order of the writes.
                        items.all().add(new Item(ByteEncoder.read(in), ByteEncoder.read(in)));
                    }
                    return new Cursor(items);
                case 3:
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bytes);
                    // args[2] supplies the items; the layout written here matches what operation
                    // 10 reads.
                    List<Item> all = ((Cursor) args[2]).items().all();
                    out.writeInt(all.size());
                    for (Item item : all) {
                        ByteEncoder.write(out, item.getFirst());
                        ByteEncoder.write(out, item.getSecond());
                    }
                    // Encrypts with args[3] and overwrites the record stored under the prefixed
                    // name.
                    query.transaction.putBytes(PREFIX + args[1], ((CipherState) args[3]).encrypt(bytes.toByteArray()));
                    return null;
                default:
                    throw new IllegalArgumentException();
            }
        } catch (IOException e) {
            // Stream failures come out as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
