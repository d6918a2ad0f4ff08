/*
 * Copies the elements in iteration order into dst starting at offset, and returns the index just
 * past the last element written.
 */
package unnamed;

import java.util.AbstractCollection;

public abstract class ArrayCopyingCollection extends AbstractCollection<Object> {
    public int copyIntoArray(Object[] dst, int offset) {
        for (Object element : this) {
            dst[offset++] = element;
        }
        return offset;
    }
}
