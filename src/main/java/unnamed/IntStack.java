/*
 * Holds a stack of ints in an array that starts with 10 slots and doubles when full; size is both
 * the element count and the index of the next free slot.
 */
package unnamed;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class IntStack {
    public int[] data = new int[10];
    public int size;

    public final void clear() {
        // Old values stay in the array; only the count is reset.
        this.size = 0;
    }

    public final int size() {
        return this.size;
    }

    public final int indexOf(int element) {
        int count = this.size;

        for(int i = 0; i < count; ++i) {
            if (this.data[i] == element) {
                return i;
            }
        }

        return -1;
    }

    public final boolean isEmpty() {
        return this.size == 0;
    }

    /**
     * peek, pop and get do not check size, so callers must test isEmpty first.
     */
    public final int peek() {
        return this.data[this.size - 1];
    }

    public final int get(int index) {
        return this.data[index];
    }

    public final int peekOr(int valueIfEmpty) {
        return this.size > 0 ? this.peek() : valueIfEmpty;
    }

    public final int pop() {
        return this.data[--this.size];
    }

    public final void push(int element) {
        if (this.size >= this.data.length) {
            // A full 10-slot array becomes 20 slots that keep the existing 10 values.
            int[] values = Arrays.copyOf(this.data, 2 * this.data.length);
            Intrinsics.checkNotNullExpressionValue(values, "copyOf(this, newSize)");
            this.data = values;
        }

        this.data[this.size++] = element;
    }
}
