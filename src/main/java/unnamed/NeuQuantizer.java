package unnamed;

import com.madgag.gif.fmsware.NeuQuant;

/**
 * Neural-net colour quantizer: reduces the BGR pixels to a 256-colour table.
 */
public final class NeuQuantizer extends NeuQuant {
    public NeuQuantizer(byte[] pixels, int length, int sample) {
        super(pixels, length, sample);
    }
}
