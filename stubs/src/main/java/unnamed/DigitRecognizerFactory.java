/*
 * Stand-in for the card scanner's TensorFlow Lite digit recognizers: made once the model is
 * downloaded, reading as many characters as the model gives.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

public final class DigitRecognizerFactory {
    public static DigitRecognizer create(Context context, String model, String labels, float imageMean,
            int channels, int outputLength, int classes, boolean quantized) throws IOException {
        return new DigitRecognizer(Glyphs.load(context, model, labels), outputLength);
    }
}
