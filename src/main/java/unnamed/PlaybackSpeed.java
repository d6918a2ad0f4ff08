/*
 * A playback speed multiplier, with NORMAL set to 1.0.
 */
package unnamed;

public final class PlaybackSpeed {
    public static final PlaybackSpeed NORMAL = new PlaybackSpeed(1.0F);

    public final float multiplier;

    public PlaybackSpeed(float multiplier) {
        this.multiplier = multiplier;
    }

    public long scale(long ms) {
        // Example: multiplier 1.5 rounds to 1500, so scale(2) returns 3000.
        return ms * Math.round(this.multiplier * 1000);
    }
}
