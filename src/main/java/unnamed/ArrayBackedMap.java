/*
 * A hash map that keeps keys and values packed in parallel arrays at indices 0 to size-1 and
 * stores collision chains as int indices instead of node objects. table holds the 1-based index of
 * each bucket's first entry, and links holds each entry's 1-based successor, so 0 marks an empty
 * bucket or the end of a chain. Capacity starts at 4 and doubles, so table length stays a power of
 * two and length - 1 serves as the bucket mask. Removal takes three steps: ArrayMapIndexer.find
 * unlinks the entry, removeEntry moves the last entry into the hole, and compact lowers size.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ArrayBackedMap extends AbstractMap<Object, Object> {
    public Map<Object, Object> delegate;
    /**
     * Null until the first put and again after clear, which is what isStorageEmpty tests.
     */
    public int[] table;
    /**
     * 0 marks the end of a chain.
     */
    public int[] links;
    public Object[] keys;
    public Object[] values;
    public int size;
    /**
     * Incremented when a new key is inserted and on clear, but not when put replaces a value.
     */
    public int modCount;

    public Map<Object, Object> delegate() {
        return this.delegate;
    }

    public boolean isStorageEmpty() {
        return this.table == null;
    }

    public static int bucket(Object key, int mask) {
        final int hash = Objects.hashCode(key);
        // Folds the high 16 bits into the low ones so that small masks still see them. For
        // example, hash 0x12345 becomes 0x12344, which with mask 3 lands in bucket 0. A null key
        // hashes to 0.
        return (hash ^ (hash >>> 16)) & mask;
    }

    public static int indexOf(ArrayBackedMap map, Object key) {
        if (map.isStorageEmpty()) {
            return -1;
        }
        // Subtracting 1 turns the stored 1-based links back into indices, and reaching -1 ends the
        // walk.
        for (int index = map.table[bucket(key, hashSeed(map))] - 1; index >= 0; index = map.links[index] - 1) {
            if (Objects.equals(map.keys[index], key)) {
                return index;
            }
        }
        return -1;
    }

    public static Object valueAt(ArrayBackedMap map, int index) {
        return map.values[index];
    }

    /**
     * Returns the bucket mask, table length - 1. It throws NullPointerException while storage is
     * empty.
     */
    public static int hashSeed(ArrayBackedMap map) {
        return map.table.length - 1;
    }

    public static Object[] keysArray(ArrayBackedMap map) {
        return map.keys;
    }

    public static int[] tableArray(ArrayBackedMap map) {
        return map.table;
    }

    public static int[] linkArray(ArrayBackedMap map) {
        return map.links;
    }

    public static Object[] valuesArray(ArrayBackedMap map) {
        return map.values;
    }

    public static void incrementModCount(ArrayBackedMap map) {
        map.modCount++;
    }

    @Override
    public Object get(Object key) {
        final int index = indexOf(this, key);
        // A stored null value and an absent key both return null.
        return index == -1 ? null : this.values[index];
    }

    @Override
    public Object put(Object key, Object value) {
        final int index = indexOf(this, key);
        // An existing key keeps its slot, and only its value changes.
        if (index != -1) {
            final Object previous = this.values[index];
            this.values[index] = value;
            return previous;
        }
        if (isStorageEmpty() || this.size == this.keys.length) {
            // Grows when storage is empty or full: 4 slots first, then double. A fifth insert goes
            // from 4 to 8 slots and relinks all entries under mask 7.
            resize(isStorageEmpty() ? 4 : this.keys.length * 2);
        }
        // Must follow the resize, because linking uses the new table. Example: A then B, both in
        // bucket 1, leave table[1] = 2, links[1] = 1 and links[0] = 0, so a lookup visits B and
        // then A.
        link(this.size, key);
        this.keys[this.size] = key;
        this.values[this.size] = value;
        this.size++;
        incrementModCount(this);
        return null;
    }

    private void link(int index, Object key) {
        final int bucket = bucket(key, hashSeed(this));
        this.links[index] = this.table[bucket];
        // New entries go to the head of their chain.
        this.table[bucket] = index + 1;
    }

    private void resize(int capacity) {
        final int count = this.size;
        // Keys and values keep their slots, but links and table are rebuilt because the mask
        // changed.
        this.keys = this.keys == null ? new Object[capacity] : Arrays.copyOf(this.keys, capacity);
        this.values = this.values == null ? new Object[capacity] : Arrays.copyOf(this.values, capacity);
        this.links = new int[capacity];
        this.table = new int[capacity];
        for (int index = 0; index < count; index++) {
            link(index, this.keys[index]);
        }
    }

    /**
     * Fills the hole at index with the last entry so storage stays packed. It expects index to be
     * already unlinked, as ArrayMapIndexer.find leaves it, and size to still count the removed
     * entry. mask must equal the current table length - 1.
     */
    public void removeEntry(int index, int mask) {
        final int last = this.size - 1;
        if (index < last) {
            final int bucket = bucket(this.keys[last], mask);
            // Re-points whichever link referred to the last entry, either the bucket head or a
            // predecessor in its chain, so that it now refers to index.
            if (this.table[bucket] == last + 1) {
                this.table[bucket] = index + 1;
            } else {
                int previous = this.table[bucket] - 1;
                // The last entry is still in this chain, so the walk finds its predecessor before
                // reaching the end.
                while (this.links[previous] != last + 1) {
                    previous = this.links[previous] - 1;
                }
                this.links[previous] = index + 1;
            }
            this.keys[index] = this.keys[last];
            this.values[index] = this.values[last];
            // The moved entry keeps its chain successor.
            this.links[index] = this.links[last];
        }
        // Clears the vacated slot so the arrays no longer hold its key and value.
        this.keys[last] = null;
        this.values[last] = null;
        this.links[last] = 0;
    }

    public void compact() {
        // Must run after removeEntry, which uses size to locate the last entry.
        this.size--;
    }

    @Override
    public void clear() {
        // Drops the arrays instead of zeroing them, so the next put starts again at capacity 4.
        this.table = null;
        this.links = null;
        this.keys = null;
        this.values = null;
        this.size = 0;
        incrementModCount(this);
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public Set<Entry<Object, Object>> entrySet() {
        return new EntrySetView(this);
    }
}
