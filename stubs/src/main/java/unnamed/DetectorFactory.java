/*
 * Stand-in for the card scanner's TensorFlow Lite box detector: made once its model is downloaded.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

public final class DetectorFactory {
    public static Detector create(Context context, String model, String labels, int inputWidth, int inputHeight,
            boolean quantized) throws IOException {
        return new Detector(Glyphs.load(context, model, labels));
    }
}
