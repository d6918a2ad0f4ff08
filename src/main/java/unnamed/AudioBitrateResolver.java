/*
 * Supplies an AudioEncodingConfig and computes its bitrate again on each get() call instead of
 * storing it. The constructor only keeps a MIME type, a channel count, a codec profile and three
 * sources. get() reads the encoder's supported bitrate range and passes it to AudioSpecCalculator
 * together with the audio spec's sample rate, channel count and max bitrate and the encoder
 * profile's bit depth. It then builds the config from the result.
 */
package unnamed;

import android.util.Range;

public final class AudioBitrateResolver implements ValueSupplier {
    public final String mimeType;
    public final int channelCount;
    public final CodecProfileSource codecProfile;
    public final AudioCapabilitiesSource audioCapabilities;
    public final EncoderProfileSource encoderProfile;
    public final AudioConfig.AudioSpecSource audioSpec;

    public AudioBitrateResolver(String mimeType, int channelCount, CodecProfileSource codecProfile, AudioCapabilitiesSource audioCapabilities,
                                EncoderProfileSource encoderProfile, AudioConfig.AudioSpecSource audioSpec) {
        this.mimeType = mimeType;
        this.channelCount = channelCount;
        this.codecProfile = codecProfile;
        this.audioCapabilities = audioCapabilities;
        this.encoderProfile = encoderProfile;
        this.audioSpec = audioSpec;
    }

    @Override
    public AudioEncodingConfig get() {
        LogHelper.d("", "Using resolved AUDIO bitrate from AudioProfile");
        Range<Integer> bitrateRange = this.audioCapabilities.getBitrateRange();
        int bitrate = AudioSpecCalculator.calculateBitrate(
                audioSpec.getSampleRate(), encoderProfile.getEncoderProfile(),
                audioSpec.getChannelCount(), encoderProfile.getBitDepth(),
                audioSpec.getMaxBitrate(), bitrateRange
        );

        // The config takes its sample rate and bit depth from the encoder profile and its channel
        // count from the constructor. The bitrate above was computed from the audio spec's sample
        // rate and channel count instead.
        return AudioEncodingConfig.builder()
                .mimeType(mimeType)
                .channelCount(channelCount)
                .codecProfile(codecProfile)
                .encoderProfile(encoderProfile.getEncoderProfile())
                .sampleRate(encoderProfile.getSampleRate())
                .bitDepth(encoderProfile.getBitDepth())
                .bitrate(bitrate)
                .build();
    }
}
