/*
 * Iterates an ArrayBackedMap's parallel keys and values arrays by index, yielding immutable pairs.
 * The bound is rechecked against map.size() on every call.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class EntryIterator implements Iterator<Map.Entry<Object, Object>> {
    public final ArrayBackedMap map;
    public int next;

    public EntryIterator(ArrayBackedMap map) {
        this.map = map;
    }

    @Override
    public boolean hasNext() {
        return this.next < this.map.size();
    }

    @Override
    public Map.Entry<Object, Object> next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // The post-increment hands out the current index and then advances the cursor.
        final int index = this.next++;
        return new AbstractMap.SimpleImmutableEntry<>(this.map.keys[index], this.map.values[index]);
    }
}
