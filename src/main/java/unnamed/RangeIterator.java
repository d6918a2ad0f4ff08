package unnamed;

import java.util.NoSuchElementException;

/**
 * An abstract base implementation of a {@link MediaChunkIterator} over the longs from {@code min}
 * to {@code max}, inclusive.
 */
public abstract class RangeIterator implements MediaChunkIterator {
    public final long min;
    public final long max;
    public long current;

    /**
     * Creates the iterator for numbers from {@code min} to {@code max}, inclusive.
     */
    public RangeIterator(long min, long max) {
        this.min = min;
        this.max = max;
        reset();
    }

    /**
     * Throws a {@link NoSuchElementException} if the current value is not within the range
     * [min, max].
     */
    public final void checkValid() {
        long current = this.current;
        if ((current < min) || (current > max)) {
            throw new NoSuchElementException();
        }
    }

    /**
     * Gets the internal value, which may be outside the range.
     */
    public final long getCurrent() {
        return current;
    }

    /**
     * Returns whether the internal value has moved past the end of the range.
     */
    public boolean isAfterEnd() {
        return current > max;
    }

    /**
     * Resets the iterator. Note, the class is constructed with a reset.
     */
    public void reset() {
        current = min - 1;
    }

    @Override
    public boolean next() {
        current++;
        return !isAfterEnd();
    }
}
