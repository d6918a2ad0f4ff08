/*
 * Adapts a byte-array subtitle parser to a buffered decoder. Subclasses implement decodeSubtitle,
 * and decodeInternal feeds it each input buffer's bytes, then stores the result and its timing in
 * an output buffer. Releasing an output buffer hands it back to this decoder.
 */
package unnamed;

import androidx.media3.common.util.Assertions;
import androidx.media3.decoder.DecoderException;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.extractor.text.SubtitleDecoderException;

import java.nio.ByteBuffer;

public abstract class CustomSubtitleDecoder extends SubtitleDecoderBase implements SubtitleDecoderInterface {

    public final String decoderName;

    /**
     * @param name The name of the decoder.
     */
    public CustomSubtitleDecoder(String name) {
        super(new InputBuffer[2], new OutputBuffer[2]);
        this.decoderName = name;
        // Input buffers start with room for 1024 bytes.
        setInitialInputBufferSize(1024);
    }

    public static void releaseOutputBuffer(CustomSubtitleDecoder decoder, ReleaseCallback buffer) {
        decoder.releaseOutput(buffer);
    }

    @Override
    public void setPositionUs(long timeUs) {

    }

    @Override
    public final OutputBuffer createOutputBuffer() {
        return new OutputBuffer() {
            @Override
            public void release() {
                // Releasing routes the buffer to the decoder's releaseOutput through the static
                // helper.
                CustomSubtitleDecoder.releaseOutputBuffer(CustomSubtitleDecoder.this, this);
            }
        };
    }

    @Override
    public final SubtitleDecoderException createDecodeError(Throwable cause) {
        return new SubtitleDecoderException("Unexpected decode error", cause);
    }

    @Override
    public DecoderException decodeInput(DecoderInputBuffer decoderInputBuffer, ReleaseCallback releaseCallback, boolean reset) {
        // Both buffers are cast to this class's own types, so they must come from
        // createInputBuffer and createOutputBuffer.
        return decodeInternal((InputBuffer) decoderInputBuffer, (OutputBuffer) releaseCallback, reset);
    }

    @Override
    public final InputBuffer createInputBuffer() {
        return new InputBuffer();
    }

    public final SubtitleDecoderException decodeInternal(InputBuffer inputBuffer, OutputBuffer outputBuffer, boolean reset) {
        try {
            ByteBuffer byteBuffer = (ByteBuffer) Assertions.checkNotNull(inputBuffer.data);
            // Passes the whole backing array with limit as the length, so data is read from index
            // 0, and array() needs a buffer with an accessible array.
            Subtitle decodeSubtitle = decodeSubtitle(byteBuffer.array(), byteBuffer.limit(), reset);
            // The subtitle is stored with the input's timestamp and subsample offset, and the
            // buffer is marked as not skipped.
            outputBuffer.setContent(inputBuffer.timeUs, decodeSubtitle, inputBuffer.subsampleOffsetUs);
            outputBuffer.skipped = false;
            // Null means success; a decoding failure is returned rather than thrown so the caller
            // can report it.
            return null;
        } catch (SubtitleDecoderException e) {
            return e;
        }
    }

    public abstract Subtitle decodeSubtitle(byte[] data, int length, boolean reset) throws SubtitleDecoderException;
}
