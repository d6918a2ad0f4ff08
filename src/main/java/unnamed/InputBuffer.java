/*
 * A media3 decoder input buffer that carries a subsample offset in microseconds; clear resets the
 * offset to zero along with the rest.
 */
package unnamed;

import androidx.media3.decoder.DecoderInputBuffer;

public class InputBuffer extends DecoderInputBuffer {
    public long subsampleOffsetUs;

    public InputBuffer() {
        super(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
    }

    @Override
    public void clear() {
        super.clear();
        this.subsampleOffsetUs = 0;
    }
}
