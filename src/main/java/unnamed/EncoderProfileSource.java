/*
 * Supplies an encoder profile, a bit depth and a sample rate as integers.
 */
package unnamed;

public interface EncoderProfileSource {
    int getEncoderProfile();

    int getBitDepth();

    int getSampleRate();
}
