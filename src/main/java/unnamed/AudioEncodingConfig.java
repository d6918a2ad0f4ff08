/*
 * A set of audio encoding parameters in final fields, built through a fluent Builder. Each setter
 * stores one value and returns the builder, so calls chain. build copies the builder's current
 * fields into a new instance, so the builder can be changed or reused without altering configs
 * already built. Unset fields keep Java defaults, null for mimeType and codecProfile and 0 for the
 * ints. build does no validation.
 */
package unnamed;

public final class AudioEncodingConfig {
    public final String mimeType;
    public final int channelCount;
    public final CodecProfileSource codecProfile;
    public final int encoderProfile;
    public final int sampleRate;
    public final int bitDepth;
    public final int bitrate;

    /**
     * Private, so instances come only from Builder.build.
     */
    private AudioEncodingConfig(Builder builder) {
        this.mimeType = builder.mimeType;
        this.channelCount = builder.channelCount;
        this.codecProfile = builder.codecProfile;
        this.encoderProfile = builder.encoderProfile;
        this.sampleRate = builder.sampleRate;
        this.bitDepth = builder.bitDepth;
        this.bitrate = builder.bitrate;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String mimeType;
        private int channelCount;
        private CodecProfileSource codecProfile;
        private int encoderProfile;
        private int sampleRate;
        private int bitDepth;
        private int bitrate;

        public Builder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder channelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public Builder codecProfile(CodecProfileSource codecProfile) {
            this.codecProfile = codecProfile;
            return this;
        }

        public Builder encoderProfile(int encoderProfile) {
            this.encoderProfile = encoderProfile;
            return this;
        }

        public Builder sampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder bitDepth(int bitDepth) {
            this.bitDepth = bitDepth;
            return this;
        }

        public Builder bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        /**
         * Each call returns a new instance holding a snapshot of the builder's fields.
         */
        public AudioEncodingConfig build() {
            return new AudioEncodingConfig(this);
        }
    }
}
