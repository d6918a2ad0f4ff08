/*
 * Tells whether a crop rectangle starts at the origin and matches the size exactly.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Size;

public final class GeometryUtils {
    public static boolean isFullSize(Rect rect, Size size) {
        return rect.left == 0 && rect.top == 0 && rect.width() == size.getWidth()
                && rect.height() == size.getHeight();
    }
}
