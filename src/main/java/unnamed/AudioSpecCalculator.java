/*
 * Scales a base bitrate by the ratios of channel count and sample rate, then clamps the result to
 * the given range.
 */
package unnamed;

import android.util.Range;

public final class AudioSpecCalculator {
    public static int calculateBitrate(int baseBitrate, int channelCount, int baseChannelCount, int sampleRate,
            int baseSampleRate, Range<Integer> bitrateRange) {
        final double scaled = baseBitrate * ((double) channelCount / baseChannelCount)
                * ((double) sampleRate / baseSampleRate);
        // The cast truncates. For example, a base of 64000 with 2 of 1 channels and 48000 of 44100
        // Hz gives 139319 before clamping.
        return bitrateRange.clamp((int) scaled);
    }
}
