/*
 * Robolectric unit tests for small camera helpers: audio bitrate resolution, output size lookup,
 * surface result equality, the focus-aware frame ring, image-release callbacks, input packets,
 * lens filtering and zoom state equality. Each test builds its own objects and checks returned
 * values or side effects recorded in local lists. TestImage is a fixed 640 x 480 frame, and only
 * its format and AF state change from one test frame to the next.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraFragmentsTest {
    /**
     * getImageInfo returns this, so the image, its info and its capture metadata are one object
     * sharing the constructor's format and AF state.
     */
    private static final class TestImage implements ImageProxy, ImageInfo, ResultMetadata {
        final int format;
        final AfState afState;
        /**
         * Set only by close; the ring test reads it to see which frames the completer released.
         */
        boolean closed;

        TestImage(int format, AfState afState) {
            this.format = format;
            this.afState = afState;
        }

        @Override
        public Image getImage() {
            // There is no backing media image, so only the proxy's own getters carry data.
            return null;
        }

        @Override
        public int getWidth() {
            return 640;
        }

        @Override
        public int getHeight() {
            return 480;
        }

        @Override
        public int getFormat() {
            return this.format;
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public Bitmap toBitmap() {
            return null;
        }

        @Override
        public void close() {
            this.closed = true;
        }

        @Override
        public int getRotationDegrees() {
            return 0;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public AfState getAfState() {
            return this.afState;
        }

        @Override
        public AeState getAeState() {
            // AE and AWB are always converged, so AF state is the only metadata that differs
            // between test frames.
            return AeState.CONVERGED;
        }

        @Override
        public AwbState getAwbState() {
            return AwbState.CONVERGED;
        }
    }

    /**
     * Builds an AudioSpecSource whose sample rate is profileBitrate and an EncoderProfileSource
     * whose encoder profile is channels, then returns the bitrate the resolver picks when range
     * comes through the lambda.
     */
    private static int bitrate(int profileBitrate, int channels, Range<Integer> range) {
        final AudioConfig.AudioSpecSource profile = new AudioConfig.AudioSpecSource() {
            @Override
            public int getSampleRate() {
                return profileBitrate;
            }

            @Override
            public int getChannelCount() {
                return 2;
            }

            @Override
            public int getMaxBitrate() {
                return 48000;
            }
        };
        final EncoderProfileSource encoder = new EncoderProfileSource() {
            @Override
            public int getEncoderProfile() {
                return channels;
            }

            @Override
            public int getBitDepth() {
                return 24000;
            }

            @Override
            public int getSampleRate() {
                return 24000;
            }
        };
        return new AudioBitrateResolver("audio/mp4a-latm", 2, null, () -> range, encoder, profile).get().bitrate;
    }

    /**
     * These inputs are expected to give 32000 when the range allows it. A range starting at 64000
     * raises the result to that floor, and one ending at 16000 lowers it to that ceiling.
     */
    @Test
    public void audioBitrateIsScaledFromTheProfileAndClamped() {
        assertEquals(32000, bitrate(128000, 1, new Range<>(8000, 320000)));
        assertEquals(64000, bitrate(128000, 1, new Range<>(64000, 320000)));
        assertEquals(16000, bitrate(128000, 1, new Range<>(8000, 16000)));
    }

    @Test
    public void outputSizesComeFromTheStreamConfiguration() {
        final Size size = new Size(1920, 1080);
        // A Robolectric-built map with a single YUV_420_888 size, which the wrapper must return as
        // a one-element array.
        final CameraOutputSizeMap sizes = new CameraOutputSizeMap(
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.YUV_420_888, size).build());
        assertArrayEquals(new Size[]{size}, sizes.getOutputSizes(ImageFormat.YUV_420_888));
    }

    @Test
    public void surfaceResultsAreEqualByCodeAndSurface() {
        // Both sides of each comparison share this one Surface, so only the result code differs in
        // the inequality check.
        final Surface surface = new Surface(new SurfaceTexture(1));
        assertEquals(new SurfaceSessionResult(0, surface), new SurfaceSessionResult(0, surface));
        assertEquals(new SurfaceSessionResult(0, surface).hashCode(), new SurfaceSessionResult(0, surface).hashCode());
        assertNotEquals(new SurfaceSessionResult(0, surface), new SurfaceSessionResult(1, surface));
        // A null surface is expected to fail at construction, not later in equals or hashCode.
        assertThrows(NullPointerException.class, () -> new SurfaceSessionResult(0, null));
    }

    @Test
    public void ringKeepsOnlyConvergedFrames() {
        final List<Object> pushedOut = new ArrayList<>();
        final FocusAwareImageCompleter ring = new FocusAwareImageCompleter(1, pushedOut::add);
        final TestImage scanning = new TestImage(ImageFormat.YUV_420_888, AfState.SCANNING);
        final TestImage first = new TestImage(ImageFormat.YUV_420_888, AfState.PASSIVE_FOCUSED);
        final TestImage second = new TestImage(ImageFormat.YUV_420_888, AfState.LOCKED_FOCUSED);
        ring.accept(first);
        ring.accept(scanning);
        ring.accept(second);
        // The scanning frame is closed on arrival. The converged first frame is handed to the
        // callback unclosed once the second converged frame arrives, and the second has not been
        // handed out.
        assertTrue(scanning.closed);
        assertFalse(first.closed);
        assertEquals(Arrays.asList(first), pushedOut);
    }

    @Test
    public void imageReleasedListenerRunsOnTheGivenExecutor() {
        final List<Runnable> queued = new ArrayList<>();
        final List<Object> released = new ArrayList<>();
        // queued::add is an executor that only stores the task, so the listener cannot run until
        // the test runs that task itself.
        ImageWriterHelper.notifyImageReleasedOn(queued::add, released::add, null);
        assertTrue(released.isEmpty());
        queued.get(0).run();
        assertEquals(1, released.size());
    }

    @Test
    public void packetsTakeFormatAndSizeFromTheirPayload() {
        final Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        final InputPacket fromBitmap = InputPacket.fromBitmap(bitmap, null, new Rect(0, 0, 40, 30), 90, null, null);
        // A bitmap packet is expected to report format 42 and the bitmap's own size, and its 40 x
        // 30 crop covers the whole bitmap.
        assertEquals(42, fromBitmap.getFormat());
        assertEquals(new Size(40, 30), fromBitmap.getSize());
        assertTrue(fromBitmap.isCropRectFullSize());

        final TestImage yuv = new TestImage(ImageFormat.YUV_420_888, AfState.LOCKED_FOCUSED);
        // This crop starts at x = 10 and is 630 wide against a 640-wide image, so it must not
        // count as full size.
        final InputPacket cropped = InputPacket.fromImageProxy(yuv, null, new Rect(10, 0, 640, 480), 0, null, null);
        assertSame(yuv, cropped.getPayload());
        assertFalse(cropped.isCropRectFullSize());
        // The same 640 x 480 frame in JPEG format is expected to be rejected with a
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> InputPacket.fromImageProxy(
                new TestImage(ImageFormat.JPEG, AfState.LOCKED_FOCUSED), null, new Rect(0, 0, 640, 480), 0, null, null));
    }

    /**
     * Lambdas of this interface are CameraInfoImpl objects whose single method returns the given
     * int.
     */
    private interface TestCamera extends CameraInfoImpl {
    }

    @Test
    public void lensFilterKeepsOnlyMatchingCameras() {
        final TestCamera back = () -> 1;
        final TestCamera front = () -> 0;
        // With 1 given to the filter, only back, whose lambda returns 1, is kept.
        assertEquals(Arrays.asList(back), new LensFacingFilter(1).filter(Arrays.asList(front, back)));
        final CameraInfo external = () -> 1;
        // A plain CameraInfo that is not a CameraInfoImpl is rejected even though its value
        // matches.
        assertThrows(IllegalArgumentException.class, () -> new LensFacingFilter(1).filter(Arrays.asList(external)));
    }

    @Test
    public void zoomStatesAreEqualByValue() {
        // Equality needs all four floats to match, and changing only the last from 0.25 to 0.5
        // breaks it.
        assertEquals(new ZoomStateValue(2f, 8f, 1f, 0.25f), new ZoomStateValue(2f, 8f, 1f, 0.25f));
        assertNotEquals(new ZoomStateValue(2f, 8f, 1f, 0.25f), new ZoomStateValue(2f, 8f, 1f, 0.5f));
    }
}
