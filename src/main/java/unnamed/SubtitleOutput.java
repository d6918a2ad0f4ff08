/*
 * Pairs a list of cues with a start time and duration in microseconds; the list is kept as passed.
 */
package unnamed;

import java.util.List;

public final class SubtitleOutput {
    public final List<SubtitleCue> cues;
    public final long startTimeUs;
    public final long durationUs;

    public SubtitleOutput(List<SubtitleCue> cues, long startTimeUs, long durationUs) {
        this.cues = cues;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
    }
}
