/*
 * Immutable pair of one recognized character and its confidence, which CardCandidate joins and
 * averages.
 */
package unnamed;

public final class CharResult {
    private final char character;
    private final float confidence;

    public CharResult(char character, float confidence) {
        this.character = character;
        this.confidence = confidence;
    }

    public char getChar() {
        return this.character;
    }

    public float getConfidence() {
        return this.confidence;
    }
}
