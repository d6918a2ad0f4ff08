/*
 * Declares a subtitle decoder's buffer cycle: dequeue input, queue it back filled, dequeue output,
 * then flush or release.
 */
package unnamed;

import androidx.media3.decoder.DecoderException;

public interface SubtitleDecoderInterface {
    void setPositionUs(long positionUs);

    void setOutputStartTimeUs(long outputStartTimeUs);

    Object dequeueInputBuffer() throws DecoderException;

    void queueInputBuffer(Object inputBuffer) throws DecoderException;

    Object dequeueOutputBuffer() throws DecoderException;

    void flush();

    void release();
}
