/*
 * A Set view of an ArrayBackedMap's entries. Each operation first asks the map for a delegate Map.
 * If one exists, the call is forwarded to that map's entrySet. If not, the view works on the map's
 * own key, value, table and link arrays. clear and remove change the backing map, and size always
 * reads the map's current size.
 */
package unnamed;

import com.google.common.base.Objects;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public final class EntrySetView extends AbstractSet {
    public final ArrayBackedMap map;

    public EntrySetView(ArrayBackedMap arrayBackedMap) {
        this.map = arrayBackedMap;
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        Map delegate = this.map.delegate();
        if (delegate != null) {
            return delegate.entrySet().contains(obj);
        }
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            int indexOf = ArrayBackedMap.indexOf(this.map, entry.getKey());
            // An entry matches only if its key is present and the stored value equals the entry's
            // value. Objects.equal treats two nulls as equal, so an entry with a null value
            // matches a stored null.
            if (indexOf != -1 && Objects.equal(ArrayBackedMap.valueAt(this.map, indexOf), entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Iterator iterator() {
        ArrayBackedMap arrayBackedMap = this.map;
        Map delegate = arrayBackedMap.delegate();
        // Without a delegate, iteration walks the backing arrays through EntryIterator.
        return delegate != null ? delegate.entrySet().iterator() : new EntryIterator(arrayBackedMap);
    }

    @Override
    public final boolean remove(Object obj) {
        Map delegate = this.map.delegate();
        if (delegate != null) {
            return delegate.entrySet().remove(obj);
        }
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            ArrayBackedMap arrayBackedMap = this.map;
            // An empty map returns early, before the hash seed and arrays are read.
            if (arrayBackedMap.isStorageEmpty()) {
                return false;
            }
            int hashSeed = ArrayBackedMap.hashSeed(arrayBackedMap);
            // find must match both the key and the value. An entry whose key exists with a
            // different value gives -1 and is not removed.
            int find = ArrayMapIndexer.find(entry.getKey(), entry.getValue(), hashSeed, ArrayBackedMap.keysArray(this.map), ArrayBackedMap.tableArray(this.map), ArrayBackedMap.linkArray(this.map), ArrayBackedMap.valuesArray(this.map));
            if (find == -1) {
                return false;
            }
            // Removal, the mod-count increment and compaction run in this order, and only after a
            // match. A miss leaves the map and its counter unchanged.
            this.map.removeEntry(find, hashSeed);
            ArrayBackedMap.incrementModCount(this.map);
            this.map.compact();
            return true;
        }
        return false;
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}
