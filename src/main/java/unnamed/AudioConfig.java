/*
 * A holder type for AudioSpecSource, which reports sample rate, channel count and maximum bitrate.
 */
package unnamed;

public final class AudioConfig {
    public interface AudioSpecSource {
        int getSampleRate();

        int getChannelCount();

        int getMaxBitrate();
    }
}
