/*
 * An always-empty list: size is zero and every get throws, so one shared EMPTY instance serves all
 * callers.
 */
package unnamed;

import java.util.AbstractList;

public final class ProtoList extends AbstractList<Object> {
    public static final ProtoList EMPTY = new ProtoList();

    @Override
    public Object get(int index) {
        // Every index is out of range, because the size is always 0.
        throw new IndexOutOfBoundsException("Index: " + index + ", Size: 0");
    }

    @Override
    public int size() {
        return 0;
    }
}
