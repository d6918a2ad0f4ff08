/*
 * Joins per-character recognition results into one string and averages their confidences.
 */
package unnamed;

import java.util.List;

public final class CardCandidate {
    private final String text;
    private final float confidence;

    public CardCandidate(List chars) {
        final StringBuilder text = new StringBuilder();
        float total = 0;
        for (Object item : chars) {
            final CharResult result = (CharResult) item;
            text.append(result.getChar());
            total += result.getConfidence();
        }
        this.text = text.toString();
        // An empty list gives 0 instead of 0/0, which would be NaN in float arithmetic.
        // Confidences 0.9 and 0.7 average to 0.8.
        this.confidence = chars.isEmpty() ? 0 : total / chars.size();
    }

    public String getText() {
        return this.text;
    }

    public float getConfidence() {
        return this.confidence;
    }
}
