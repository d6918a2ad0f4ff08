/*
 * Stand-in for the card scanner's TensorFlow Lite model runners: one result of a model.
 */
package unnamed;

import android.graphics.RectF;

public final class Recognition {
    private final String title;
    private final Float confidence;
    private final RectF location;

    public Recognition(String title, Float confidence, RectF location) {
        this.title = title;
        this.confidence = confidence;
        this.location = location;
    }

    public String getTitle() {
        return this.title;
    }

    public Float getConfidence() {
        return this.confidence;
    }

    public RectF getLocation() {
        return this.location;
    }
}
