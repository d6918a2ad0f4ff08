/*
 * Stand-in for the card scanner's TensorFlow Lite digit recognizers: each run of ink columns is one
 * glyph, read on a 3 x 5 grid and matched with the nearest digit; the answer is padded with the
 * last label ('@') or cut to the model's output length.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public final class DigitRecognizer {
    private final List<String> labels;
    private final int outputLength;

    DigitRecognizer(List<String> labels, int outputLength) {
        this.labels = labels;
        this.outputLength = outputLength;
    }

    public List<Recognition> recognizeImage(Bitmap bitmap) {
        final boolean[][] ink = Glyphs.ink(bitmap);
        final List<Recognition> digits = new ArrayList<>();
        for (int[] run : Glyphs.columnRuns(ink, 0, ink.length)) {
            if (digits.size() == this.outputLength) {
                break;
            }
            digits.add(read(ink, run[0], run[1]));
        }
        while (digits.size() < this.outputLength) {
            digits.add(new Recognition(this.labels.get(this.labels.size() - 1), 1f, null));
        }
        return digits;
    }

    private Recognition read(boolean[][] ink, int left, int right) {
        int top = ink.length;
        int bottom = 0;
        for (int y = 0; y < ink.length; y++) {
            for (int x = left; x < right; x++) {
                if (ink[y][x]) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        int pattern = 0;
        for (int row = 0; row < 5; row++) {
            for (int column = 0; column < 3; column++) {
                final int y0 = top + row * (bottom - top) / 5;
                final int y1 = top + (row + 1) * (bottom - top) / 5;
                final int x0 = left + column * (right - left) / 3;
                final int x1 = left + (column + 1) * (right - left) / 3;
                int inked = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        inked += ink[y][x] ? 1 : 0;
                    }
                }
                pattern = pattern << 1 | (2 * inked >= Math.max(1, (y1 - y0) * (x1 - x0)) ? 1 : 0);
            }
        }
        int best = 0;
        int bestDistance = 16;
        for (int digit = 0; digit < Glyphs.DIGITS.length; digit++) {
            final int distance = Integer.bitCount(pattern ^ Glyphs.DIGITS[digit]);
            if (distance < bestDistance) {
                best = digit;
                bestDistance = distance;
            }
        }
        return new Recognition(this.labels.get(best), 1f - bestDistance / 15f, null);
    }
}
