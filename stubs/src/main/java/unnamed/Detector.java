/*
 * Stand-in for the card scanner's TensorFlow Lite box detector: each band of rows holding ink on
 * the light card is one box; a band of at least 16 glyphs is the number box (the first label),
 * any other band the date box (the second label).
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class Detector {
    private final List<String> labels;

    Detector(List<String> labels) {
        this.labels = labels;
    }

    public List<Recognition> recognizeImage(Bitmap bitmap) {
        final boolean[][] ink = Glyphs.ink(bitmap);
        final List<Recognition> boxes = new ArrayList<>();
        int top = -1;
        for (int y = 0; y <= ink.length; y++) {
            boolean any = false;
            for (int x = 0; y < ink.length && x < ink[y].length && !any; x++) {
                any = ink[y][x];
            }
            if (any && top < 0) {
                top = y;
            } else if (!any && top >= 0) {
                final List<int[]> glyphs = Glyphs.columnRuns(ink, top, y);
                final String title = this.labels.get(glyphs.size() >= 16 ? 0 : 1);
                boxes.add(new Recognition(title, 0.9f,
                        new RectF(glyphs.get(0)[0], top, glyphs.get(glyphs.size() - 1)[1], y)));
                top = -1;
            }
        }
        return boxes;
    }
}
