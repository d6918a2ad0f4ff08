/*
 * Exercises media pieces under Robolectric: a subtitle decoder fed a hand-built segment stream,
 * both raw and deflated; the SimpleDecoder and CustomSubtitleDecoder buffer queues; an
 * ExtractorChunk reading through an in-memory source; a pausable clock driven by a fake time
 * source; and a range iterator. The helper decoders and sources record what they receive, so each
 * test can check the order of inputs, outputs and calls.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.media3.extractor.text.SubtitleDecoderException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.zip.DeflaterOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MediaFragmentsTest {
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private static byte[] pgsStream() {
        // This is the default object for the first test; with it the decoder yields white, black,
        // two whites and four blacks across the 4 x 2 bitmap.
        return pgsStream(1, 2, 0, 0x82, 1, 0, 0x84, 2);
    }

    /** A 4 x 2 object of 8 bytes: 1 is white, 2 black, 0 starts a run. */
    private static byte[] pgsStream(int... object) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Only the last eight entries, indexes 14 to 21, are placeholders, and the caller's values
        // are copied over them; callers must pass at least eight values, or arraycopy throws.
        final int[] objectSegment = {0x15, 0, 19, 0, 1, 0, 0x80, 0, 0, 12, 0, 4, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(object, 0, objectSegment, 14, 8);
        final int[][] segments = {
                {0x14, 0, 12, 0, 0, 1, 255, 128, 128, 255, 2, 0, 128, 128, 255},
                objectSegment,
                {0x16, 0, 19, 0, 40, 0, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 5},
                {0x80, 0, 0}};
        for (int[] segment : segments) {
            for (int value : segment) {
                // write(int) keeps only the low eight bits, so each entry, all within 0 to 255,
                // becomes one byte.
                stream.write(value);
            }
        }
        return stream.toByteArray();
    }

    /**
     * Decodes the whole array in one call with default options, collecting every output through
     * the callback, and fails unless exactly one output with exactly one cue comes back.
     */
    private static SubtitleCue decodeOne(byte[] data) {
        final List<SubtitleOutput> outputs = new ArrayList<>();
        new DvbSubtitleDecoder().decode(data, 0, data.length, new SubtitleDecoder.Options(), outputs::add);
        assertEquals(1, outputs.size());
        assertEquals(1, outputs.get(0).cues.size());
        return outputs.get(0).cues.get(0);
    }

    @Test
    public void pgsStreamDecodesToOneBitmapCueCompressedOrNot() throws Exception {
        final ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
            deflater.write(pgsStream());
        }
        // The same assertions run for the raw and the deflated bytes, so the decoder must detect
        // and undo the compression itself.
        for (byte[] data : new byte[][]{pgsStream(), compressed.toByteArray()}) {
            final SubtitleCue cue = decodeOne(data);
            final Bitmap bitmap = cue.bitmap;
            assertEquals(4, bitmap.getWidth());
            assertEquals(2, bitmap.getHeight());
            assertArrayEquals(new int[]{WHITE, BLACK, WHITE, WHITE, BLACK, BLACK, BLACK, BLACK}, pixels(bitmap));
            assertEquals(0.25f, cue.position, 0f);
            assertEquals(0.25f, cue.line, 0f);
            assertEquals(0.1f, cue.size, 0f);
            assertEquals(0.1f, cue.bitmapHeight, 0f);
        }

        // A run cut off by the end of the object leaves the rest of the bitmap clear.
        final Bitmap cut = decodeOne(pgsStream(1, 2, 1, 1, 2, 2, 2, 0)).bitmap;
        assertArrayEquals(new int[]{WHITE, BLACK, WHITE, WHITE, BLACK, BLACK, BLACK, 0}, pixels(cut));
    }

    private static int[] pixels(Bitmap bitmap) {
        final int[] pixels = new int[8];
        // Stride 4 matches the width, so the eight ints fill row by row; this helper fits only 4 x
        // 2 bitmaps.
        bitmap.getPixels(pixels, 0, 4, 0, 0, 4, 2);
        return pixels;
    }

    /**
     * Records the time of every input that decode is called for, with a subtitle that is always
     * ready, so the test sees which inputs reach decoding.
     */
    private static final class RecordingDecoder extends SimpleDecoder {
        final List<Long> decoded = new ArrayList<>();

        @Override
        protected boolean isSubtitleReady() {
            return true;
        }

        @Override
        protected Subtitle createSubtitle() {
            return new Subtitle() {
            };
        }

        @Override
        protected void decode(InputBuffer inputBuffer) {
            this.decoded.add(inputBuffer.timeUs);
        }

        void queue(long timeUs) {
            final InputBuffer buffer = dequeueInputBuffer();
            buffer.timeUs = timeUs;
            queueInputBuffer(buffer);
        }
    }

    @Test
    public void simpleDecoderDropsEarlyInputsAndDecodesUpToTheStartTime() {
        final RecordingDecoder decoder = new RecordingDecoder();
        decoder.setPositionUs(100);
        decoder.setOutputStartTimeUs(1000);
        // Of the four inputs, 50 lies before position 100 and is never decoded. 200 and 300 come
        // out in time order although 300 was queued first. 2000, past start time 1000, is not yet
        // given out.
        decoder.queue(50);
        decoder.queue(300);
        decoder.queue(200);
        decoder.queue(2000);
        final OutputBuffer first = decoder.dequeueOutputBuffer();
        assertEquals(200, first.timeUs);
        assertEquals(300, decoder.dequeueOutputBuffer().timeUs);
        assertNull(decoder.dequeueOutputBuffer());
        // Releasing an output buffer does not bring out the 2000 input; it stays back until the
        // end of the stream.
        first.release();
        assertNull(decoder.dequeueOutputBuffer());
        assertEquals(List.of(200L, 300L), decoder.decoded);

        decoder.setOutputStartTimeUs(5000);
        // The 2000 input is given out once a buffer carrying flag 4, the end-of-stream flag
        // checked in the next test, is queued.
        final InputBuffer end = decoder.dequeueInputBuffer();
        end.addFlag(4);
        decoder.queueInputBuffer(end);
        assertEquals(2000, decoder.dequeueOutputBuffer().timeUs);
        assertNull(decoder.dequeueOutputBuffer());
    }

    /**
     * Decodes each input as UTF-8 text into a subtitle whose toString returns it, and throws
     * SubtitleDecoderException for the text "bad" so the error path can be tested.
     */
    private static final class TextDecoder extends CustomSubtitleDecoder {
        TextDecoder() {
            super("text");
        }

        @Override
        public Subtitle decodeSubtitle(byte[] data, int length, boolean reset) throws SubtitleDecoderException {
            final String text = new String(data, 0, length, StandardCharsets.UTF_8);
            if (text.equals("bad")) {
                throw new SubtitleDecoderException("unreadable");
            }
            return new Subtitle() {
                @Override
                public String toString() {
                    return text;
                }
            };
        }

        void queue(long timeUs, String text) throws Exception {
            final InputBuffer buffer = dequeueInputBuffer();
            final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // ensureSpaceForWrite must come before put so the buffer can take all the bytes; flip
            // then readies the written bytes for the decoder to read.
            buffer.ensureSpaceForWrite(bytes.length);
            buffer.data.put(bytes);
            buffer.flip();
            buffer.timeUs = timeUs;
            queueInputBuffer(buffer);
        }
    }

    @Test
    public void customDecoderGivesOutputsInTurnAndPassesOnErrorsAndEndOfStream() throws Exception {
        final TextDecoder decoder = new TextDecoder();
        decoder.queue(10, "one");
        decoder.queue(20, "two");
        // Outputs come back in queue order, each carrying its input's time.
        final OutputBuffer one = decoder.dequeueOutputBuffer();
        assertEquals("one", one.subtitle.toString());
        assertEquals(10, one.timeUs);
        assertEquals("two", decoder.dequeueOutputBuffer().subtitle.toString());
        one.release();

        final InputBuffer end = decoder.dequeueInputBuffer();
        end.addFlag(4);
        decoder.queueInputBuffer(end);
        assertTrue(decoder.dequeueOutputBuffer().isEndOfStream());

        final TextDecoder failing = new TextDecoder();
        failing.queue(30, "bad");
        // The exception from decoding surfaces from dequeueOutputBuffer; queueing the bad input
        // did not throw.
        assertThrows(SubtitleDecoderException.class, failing::dequeueOutputBuffer);
        // flush clears the failure, after which a new input decodes normally.
        failing.flush();
        failing.queue(40, "fine");
        assertEquals(40, failing.dequeueOutputBuffer().timeUs);
    }

    /**
     * Serves a byte array as a data source. open moves to the spec's position, counts the open and
     * returns the bytes left, e.g. 8 for position 2 of 10; read copies at most what remains and
     * returns -1 at the end.
     */
    private static final class ByteSource implements DataSourceFactory {
        final byte[] data;
        int position;
        int opens;

        ByteSource(byte[] data) {
            this.data = data;
        }

        @Override
        public long open(DataSpec dataSpec) {
            this.opens++;
            this.position = (int) dataSpec.position;
            return this.data.length - this.position;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) {
            if (this.position == this.data.length) {
                return -1;
            }
            // count is capped by the bytes left, so a read near the end returns fewer bytes than
            // asked.
            final int count = Math.min(length, this.data.length - this.position);
            System.arraycopy(this.data, this.position, buffer, offset, count);
            this.position += count;
            return count;
        }

        @Override
        public void close() {
        }
    }

    @Test
    public void chunkLoadsToTheEndAndResumesAfterCancel() throws Exception {
        final ByteSource source = new ByteSource("0123456789".getBytes(StandardCharsets.US_ASCII));
        final StringBuilder read = new StringBuilder();
        final SeekMap seekMap = new SeekMap() {
        };
        final int[] inits = new int[1];
        final ExtractorChunk[] chunk = new ExtractorChunk[1];
        final Extractor extractor = new Extractor() {
            @Override
            public void init(Listener listener, long startTimeUs, long endTimeUs) {
                inits[0]++;
            }

            @Override
            public boolean read(ExtractorInput input) throws java.io.IOException {
                final byte[] one = new byte[1];
                if (input.read(one, 0, 1) < 0) {
                    return false;
                }
                read.append((char) one[0]);
                if (one[0] == '5') {
                    chunk[0].cancelLoad();
                }
                return true;
            }

            @Override
            public SeekMap getSeekMap() {
                return seekMap;
            }
        };
        final DataSpec spec = new DataSpec(Uri.parse("file:///media/chunk"), 2, 8);
        chunk[0] = new ExtractorChunk(source, spec, null, 0, null, extractor);
        chunk[0].load();
        // Cancelling at '5' stops the load after that byte, leaving loadPosition at the four bytes
        // read from the spec's start.
        assertEquals("2345", read.toString());
        assertEquals(4, chunk[0].loadPosition);
        assertSame(seekMap, chunk[0].seekMap);

        // Clearing the cancel flag and loading again resumes from loadPosition: reading goes on
        // with '6' to '9', the extractor is initialised only once, and the source is opened a
        // second time.
        chunk[0].loadCanceled = false;
        chunk[0].load();
        assertEquals("23456789", read.toString());
        assertEquals(1, inits[0]);
        assertEquals(2, source.opens);

        // Each nextId call returns a larger id than the one before.
        final long id = DataRequest.nextId();
        final DataRequest request = new DataRequest(id, spec, 8);
        assertTrue(DataRequest.nextId() > id);
        assertEquals(spec.uri, request.uri);
    }

    @Test
    public void clockRunsWhileStartedHoldsWhilePausedAndScalesWithSpeed() {
        final long[] now = {1000};
        final PausableClock clock = new PausableClock(() -> now[0]);
        clock.start();
        now[0] += 100;
        // Elapsed time counts 1000 units per tick of the time source, so 100 ticks give 100_000;
        // the 500 ticks spent paused add nothing.
        assertEquals(100_000, clock.getElapsedTime());
        clock.pause();
        now[0] += 500;
        assertEquals(100_000, clock.getElapsedTime());
        clock.start();
        clock.setPlaybackSpeed(new PlaybackSpeed(2f));
        now[0] += 50;
        // At speed 2, the 50 ticks after restarting add 100_000, bringing the total to 200_000.
        assertEquals(200_000, clock.getElapsedTime());
        clock.resetAccumulated(0);
        assertEquals(0, clock.getElapsedTime());
    }

    @Test
    public void rangeIteratorWalksItsBounds() {
        final RangeIterator range = new RangeIterator(2, 4) {
        };
        // Before the first next there is no current value, so checkValid throws.
        assertThrows(NoSuchElementException.class, range::checkValid);
        final List<Long> seen = new ArrayList<>();
        while (range.next()) {
            range.checkValid();
            seen.add(range.getCurrent());
        }
        // Both bounds are included: 2, 3 and 4 are visited, then next returns false.
        assertEquals(List.of(2L, 3L, 4L), seen);
        assertTrue(range.isAfterEnd());
        assertThrows(NoSuchElementException.class, range::checkValid);
        range.reset();
        assertFalse(range.isAfterEnd());
    }
}
