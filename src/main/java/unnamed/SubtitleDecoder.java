/*
 * Decodes a byte range with options and hands the resulting subtitle output to a consumer.
 */
package unnamed;

public interface SubtitleDecoder {
    int getEventType();

    void decode(byte[] data, int offset, int length, Options options, SubtitleOutputConsumer output);

    final class Options {
    }
}
