/*
 * Collects non-null elements in a growable array that may be shared with other holders. The
 * elementsShared flag marks a shared array, and ensureCapacity, called before each write here,
 * swaps it for a private copy. Elements occupy indices below size.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public abstract class ArrayBuilder
    extends CollectionBuilder
{
    public Object[] elements = new Object[4];

    public boolean elementsShared;

    public int size = 0;

    // The requested capacity is ignored; the backing array always starts with four slots.
    public ArrayBuilder(int initialCapacity) {
    }

    /**
     * Grows to about one and a half times the old length plus one, so 4 becomes 7. If that is
     * still short, it uses the smallest power of two at or above minCapacity, so a need of 20
     * gives 32. A size that overflows to a negative number becomes Integer.MAX_VALUE.
     */
    public final void ensureCapacity(int minCapacity) {
        int oldCapacity = this.elements.length;
        if (oldCapacity < minCapacity) {
            int newCapacity = (oldCapacity >> 1) + (oldCapacity >> 0) + 1;
            if (newCapacity < minCapacity) {
                int j = Integer.highestOneBit(minCapacity - 1);
                newCapacity = j + j;
            }

            if (newCapacity < 0) {
                newCapacity = Integer.MAX_VALUE;
            }

            this.elements = Arrays.copyOf(this.elements, newCapacity);
            this.elementsShared = false;
        } else if (this.elementsShared) {
            this.elements = this.elements.clone();
            this.elementsShared = false;
        }

    }

    final public ArrayBuilder append(Object element) {
        if (element == null) {
            throw new NullPointerException();
        } else {
            this.ensureCapacity(this.size + 1);
            this.elements[this.size++] = element;

            return this;
        }
    }

    final public CollectionBuilder appendAll(Iterable source) {
        if (source instanceof Collection) {
            Collection c = (Collection)source;
            // A Collection is sized in one step up front. An ArrayCopyingCollection then writes
            // straight into the array and returns the new size.
            this.ensureCapacity(this.size + c.size());
            if (source instanceof ArrayCopyingCollection) {
                this.size = ((ArrayCopyingCollection)source).copyIntoArray(this.elements, this.size);
                return this;
            }
        }

        Iterator iterator = source.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            this.add(element);
        }

        return this;
    }
}
