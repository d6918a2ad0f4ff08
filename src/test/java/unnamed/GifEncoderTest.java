/*
 * Robolectric tests that encode Android Bitmaps with GifEncoder into an in-memory stream and
 * decode them back with the JDK's ImageIO GIF reader. The encoder is used in the order start,
 * addFrame for each frame, then finish, and every step reports success as a boolean. Frame count,
 * size and pixel colours read back by the JDK are compared with what was drawn. Colours are
 * compared within a tolerance rather than exactly, since the decoded pixels need not match the
 * source bit for bit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifEncoderTest {

    /**
     * Builds a 40x30 ARGB bitmap filled with one colour. Every pixel is the same, so any sampled
     * point should decode to that colour.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void writesEveryFrameReadableByTheJdk() throws Exception {
        // Three clearly different colours, one per frame, so a frame written twice or in the wrong
        // order fails the colour check.
        int[] colors = {Color.rgb(200, 30, 30), Color.rgb(30, 180, 60), Color.rgb(40, 60, 220)};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        assertTrue(encoder.start(out));
        for (int color : colors) {
            assertTrue(encoder.addFrame(solid(color)));
        }
        assertTrue(encoder.finish());

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray()))) {
            reader.setInput(in);
            // getNumImages(true) reads the whole stream to count the frames, so exactly 3 means
            // each addFrame produced one frame the reader accepts.
            assertEquals(3, reader.getNumImages(true));
            for (int i = 0; i < colors.length; i++) {
                BufferedImage frame = reader.read(i);
                assertEquals(40, frame.getWidth());
                assertEquals(30, frame.getHeight());
                // Samples the centre pixel. The red, green and blue channels are taken from bits
                // 16 to 23, 8 to 15 and 0 to 7 of the packed RGB int.
                int rgb = frame.getRGB(20, 15);
                assertClose(Color.red(colors[i]), (rgb >> 16) & 255);
                assertClose(Color.green(colors[i]), (rgb >> 8) & 255);
                assertClose(Color.blue(colors[i]), rgb & 255);
            }
        }
    }

    @Test
    public void encodesDetailedFramesThatFillTheCodeTable() throws Exception {
        // Many distinct colours and a long run of pixels fill the LZW table and force clear codes.
        Bitmap bitmap = Bitmap.createBitmap(256, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 256; x++) {
                // Varies the colour across the image. At x=10, y=4 the pixel is red
                // (70+12)&255=82, green 40 and blue 44. The 256x200 pixels hold far more colours
                // than fit in one palette.
                bitmap.setPixel(x, y, Color.rgb((x * 7 + y * 3) & 255, (x * y) & 255, (y * 11) & 255));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        encoder.addFrame(bitmap);
        encoder.finish();

        BufferedImage frame = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(256, frame.getWidth());
        assertEquals(200, frame.getHeight());
        long error = 0;
        // The grid takes every 7th row (0 to 196, 29 rows) and every 5th column (0 to 255, 52
        // columns). With three channels that gives the divisor 29*52*3 = 4524 below.
        for (int y = 0; y < 200; y += 7) {
            for (int x = 0; x < 256; x += 5) {
                int expected = bitmap.getPixel(x, y);
                int rgb = frame.getRGB(x, y);
                error += Math.abs(Color.red(expected) - ((rgb >> 16) & 255))
                        + Math.abs(Color.green(expected) - ((rgb >> 8) & 255))
                        + Math.abs(Color.blue(expected) - (rgb & 255));
            }
        }
        // A 256-colour palette keeps the mean error per channel small.
        assertTrue("mean error " + error / (29.0 * 52 * 3), error / (29.0 * 52 * 3) < 20);
    }

    @Test
    public void addFrameBeforeStartWritesNothing() {
        // addFrame without a prior start returns false rather than throwing.
        assertFalse(new GifEncoder().addFrame(solid(Color.RED)));
    }

    /**
     * Allows each channel to differ by up to 8 from the expected value, in either direction.
     */
    private static void assertClose(int expected, int actual) {
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= 8);
    }
}
