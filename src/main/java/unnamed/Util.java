/*
 * Static helpers that share no state: conditional inflation, clamping, a pass-through cast and a
 * close that swallows IOException.
 */
package unnamed;

import androidx.media3.common.util.ParsableByteArray;

import java.io.IOException;
import java.util.zip.Inflater;

public final class Util {
    public static boolean maybeInflate(ParsableByteArray input, ParsableByteArray output, Inflater inflater) {
        // Empty input, or a first byte other than 0x78, returns false; peeking doesn't move the
        // input's position.
        if (input.bytesLeft() <= 0 || input.peekUnsignedByte() != 0x78) {
            return false;
        }
        return androidx.media3.common.util.Util.inflate(input, output, inflater);
    }

    /**
     * Clamps value into [min, max]: (15, 0, 10) gives 10 and (-3, 0, 10) gives 0. When min exceeds
     * max the result is min.
     */
    public static int constrainValue(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public static <T> T castNonNull(T value) {
        return value;
    }

    public static void closeQuietly(DataSourceFactory dataSource) {
        try {
            if (dataSource != null) {
                dataSource.close();
            }
        } catch (IOException ignored) {
        }
    }
}
