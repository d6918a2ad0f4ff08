/*
 * Looks in a bucket chain laid out as in ArrayBackedMap for the entry whose key and value both
 * match. It unlinks that entry from its chain and returns its index, or -1 if there is no match.
 * The entry's key, value and slot stay in place for ArrayBackedMap.removeEntry to fill.
 */
package unnamed;

import java.util.Objects;

public final class ArrayMapIndexer {
    public static int find(Object key, Object value, int mask, Object[] keys, int[] table, int[] links,
            Object[] values) {
        final int bucket = ArrayBackedMap.bucket(key, mask);
        int previous = -1;
        for (int index = table[bucket] - 1; index >= 0; previous = index, index = links[index] - 1) {
            if (Objects.equals(keys[index], key) && Objects.equals(values[index], value)) {
                // A match at the chain head moves the bucket to the entry's successor; otherwise
                // the predecessor skips over it.
                if (previous == -1) {
                    table[bucket] = links[index];
                } else {
                    links[previous] = links[index];
                }
                return index;
            }
        }
        return -1;
    }
}
