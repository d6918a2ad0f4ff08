/*
 * Decodes a block of length-prefixed segments into bitmap subtitle cues. decode inflates the input
 * if needed, resets the shared DvbDecoderState and then walks the segments. Palette, object and
 * page segments fill that state, and a segment of type 128 turns the state into a cue and resets
 * it. A cue is produced only if a palette, a display definition and the complete object data all
 * arrive before that segment. All cues found in one call are passed to the consumer together, in
 * one SubtitleOutput whose two times are unset.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.media3.common.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.Inflater;

public final class DvbSubtitleDecoder implements SubtitleDecoder {

  /**
   * Equals Long.MIN_VALUE + 1 and is used as the unset marker for both output times.
   */
  private static final long TIME_UNSET = -9223372036854775807L;

  private final ParsableByteArray segmentBuffer;
  /**
   * Receives the inflated bytes when the input is compressed, and its array then becomes
   * segmentBuffer's source.
   */
  private final ParsableByteArray inflatedBuffer;
  private final DvbDecoderState decoderState;

  /**
   * Created on the first decode and reused by later calls.
   */
  @Nullable private Inflater inflater;

  public DvbSubtitleDecoder() {
    segmentBuffer = new ParsableByteArray();
    inflatedBuffer = new ParsableByteArray();
    decoderState = new DvbDecoderState();
  }

  @Override
  public int getEventType() {
    return 2;
  }

  @Override
  public void decode(
      byte[] data,
      int offset,
      int length,
      SubtitleDecoder.Options options,
      SubtitleOutputConsumer output) {
    // The limit is set to length + offset and the position to offset, so parsing covers exactly
    // data[offset, offset + length).
    segmentBuffer.reset(data, length + offset);
    segmentBuffer.setPosition(offset);
    if (inflater == null) {
      inflater = new Inflater();
    }
    // When maybeInflate returns true, the inflated bytes replace the input; otherwise parsing
    // continues on the raw bytes.
    if (Util.maybeInflate(segmentBuffer, inflatedBuffer, inflater)) {
      segmentBuffer.reset(inflatedBuffer.getData(), inflatedBuffer.limit());
    }
    // Resetting on each call keeps one cue from mixing segments of two decode calls.
    decoderState.reset();
    ArrayList<SubtitleCue> cues = new ArrayList<>();
    // Three bytes is the smallest segment header, one type byte plus a 16-bit length, so shorter
    // trailing bytes are ignored.
    while (segmentBuffer.bytesLeft() >= 3) {
      SubtitleCue cue = decodeSegment(segmentBuffer, decoderState);
      if (cue != null) {
        cues.add(cue);
      }
    }
    output.accept(new SubtitleOutput(cues, TIME_UNSET, TIME_UNSET));
  }

  @Nullable
  private static SubtitleCue decodeSegment(ParsableByteArray data, DvbDecoderState decoderState) {
    int dataLimit = data.limit();
    int segmentType = data.readUnsignedByte();
    int segmentLength = data.readUnsignedShort();
    int segmentLimit = data.getPosition() + segmentLength;
    SubtitleCue cue = null;
    // A segment that claims more bytes than remain stops parsing: the position jumps to the limit,
    // which ends the loop in decode.
    if (segmentLimit > dataLimit) {
      data.setPosition(dataLimit);
      return null;
    }
    switch (segmentType) {
      case 20:
        readPaletteSegment(decoderState, data, segmentLength);
        break;
      case 21:
        readObjectSegment(decoderState, data, segmentLength);
        break;
      case 22:
        readPageSegment(decoderState, data, segmentLength);
        break;
      case 128:
        cue = decoderState.buildCue();
        // The state is reset after each cue, so every cue needs its own palette, page and object
        // segments.
        decoderState.reset();
        break;
      default:
        break;
    }
    // The position is forced to the segment's end whatever the reader used, so unknown types and
    // partly read segments are skipped exactly.
    data.setPosition(segmentLimit);
    return cue;
  }

  private static void readPaletteSegment(DvbDecoderState state, ParsableByteArray data, int length) {
    state.parsePaletteEntries(data, length);
  }

  private static void readObjectSegment(DvbDecoderState state, ParsableByteArray data, int length) {
    state.parseObjectData(data, length);
  }

  private static void readPageSegment(DvbDecoderState state, ParsableByteArray data, int length) {
    state.parseDisplayDefinition(data, length);
  }

  private static final class DvbDecoderState {

    private final ParsableByteArray objectBuffer;
    /**
     * Maps an 8-bit colour index to a packed ARGB value.
     */
    private final int[] palette;

    private int displayWidth;
    private int displayHeight;
    private int bitmapX;
    private int bitmapY;
    private int bitmapWidth;
    private int bitmapHeight;
    private boolean hasPalette;

    public DvbDecoderState() {
      objectBuffer = new ParsableByteArray();
      palette = new int[256];
    }

    /**
     * The palette array itself is not cleared, only hasPalette, so buildCue will not use colours
     * left over from an earlier cue.
     */
    public void reset() {
      displayWidth = 0;
      displayHeight = 0;
      bitmapX = 0;
      bitmapY = 0;
      bitmapWidth = 0;
      bitmapHeight = 0;
      objectBuffer.reset(0);
      hasPalette = false;
    }

    @Nullable
    public SubtitleCue buildCue() {
      // The object counts as complete only when its write position has reached its limit, meaning
      // every byte announced by the object header has arrived.
      if (displayWidth == 0
          || displayHeight == 0
          || bitmapWidth == 0
          || bitmapHeight == 0
          || objectBuffer.limit() == 0
          || objectBuffer.getPosition() != objectBuffer.limit()
          || !hasPalette) {
        return null;
      }
      // Rewinds from the write position to read back the same bytes.
      objectBuffer.setPosition(0);
      // A single object byte never describes more than 0x3FFF pixels
      long pixelCount = (long) bitmapWidth * bitmapHeight;
      // For example, 10 object bytes can cover at most 163830 pixels, so a 1000 x 1000 bitmap is
      // rejected before the array is allocated.
      if (pixelCount > Integer.MAX_VALUE || pixelCount > (long) objectBuffer.limit() * 0x3FFF) {
        return null;
      }
      int[] pixels = new int[(int) pixelCount];
      int pixelIndex = 0;
      // Decoding stops when every pixel is filled or the object bytes run out. Pixels that are not
      // reached stay 0, which is fully transparent in ARGB.
      while (pixelIndex < pixels.length && objectBuffer.bytesLeft() > 0) {
        int colorIndex = objectBuffer.readUnsignedByte();
        if (colorIndex != 0) {
          // A non-zero byte stands for one pixel in that palette colour.
          pixels[pixelIndex++] = palette[colorIndex];
        } else {
          // A zero byte introduces a run of one colour; a zero run byte is skipped. A run cut off
          // by the end of the object ends it.
          if (objectBuffer.bytesLeft() == 0) {
            break;
          }
          int runBits = objectBuffer.readUnsignedByte();
          // Bit 6 adds an extended-length byte and bit 7 adds a colour byte; if those bytes are
          // not all present, decoding stops.
          if (objectBuffer.bytesLeft() < (runBits >> 6 & 1) + (runBits >> 7 & 1)) {
            break;
          }
          if (runBits != 0) {
            // For example, run byte 0x05 gives 5 pixels of palette[0], and 0xC1 followed by 0x20
            // and 0x07 gives (1 << 8) | 0x20 = 288 pixels of palette[7].
            int runLength = (runBits & 0x40) == 0
                ? runBits & 0x3F
                : ((runBits & 0x3F) << 8) | objectBuffer.readUnsignedByte();
            int runColor = (runBits & 0x80) == 0
                ? palette[0]
                : palette[objectBuffer.readUnsignedByte()];
            // Clamping keeps a run longer than the remaining pixels from writing past the array.
            runLength = Math.min(runLength, pixels.length - pixelIndex);
            Arrays.fill(pixels, pixelIndex, pixelIndex + runLength, runColor);
            pixelIndex += runLength;
          }
        }
      }
      Bitmap bitmap = Bitmap.createBitmap(pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
      // Position, line and size are fractions of the display size; for example, bitmapX 180 on a
      // 720-wide display gives a position of 0.25.
      return new SubtitleCue.Builder()
          .setBitmap(bitmap)
          .setPosition(bitmapX / (float) displayWidth)
          .setPositionAnchor(0)
          .setLine(bitmapY / (float) displayHeight, 0)
          .setLineAnchor(0)
          .setSize(bitmapWidth / (float) displayWidth)
          .setBitmapHeight(bitmapHeight / (float) displayHeight)
          .build();
    }

    private void parseObjectData(ParsableByteArray data, int length) {
      // Segments shorter than the 4-byte header, three skipped bytes and a flag byte, are ignored.
      if (length < 4) {
        return;
      }
      data.skipBytes(3);
      boolean nonModifyingColorFlag = (data.readUnsignedByte() & 0x80) != 0;
      length -= 4;
      // When bit 7 of the flag is set, the segment starts a new object. Its 24-bit size counts the
      // 4 bytes of width and height, so the object buffer is sized to the rest. Without the flag,
      // the segment appends to the current object.
      if (nonModifyingColorFlag) {
        if (length < 7) {
          return;
        }
        int bufferLength = data.readUnsignedInt24();
        if (bufferLength < 4) {
          return;
        }
        bitmapWidth = data.readUnsignedShort();
        bitmapHeight = data.readUnsignedShort();
        objectBuffer.reset(bufferLength - 4);
        length -= 7;
      }
      int position = objectBuffer.getPosition();
      int limit = objectBuffer.limit();
      // At most the space left is copied, and extra bytes are dropped. For example, a size of 104
      // gives a 100-byte object, which can arrive as 60 bytes here and 40 in a following segment.
      if (position < limit && length > 0) {
        int bytesToRead = Math.min(length, limit - position);
        data.readBytes(objectBuffer.getData(), position, bytesToRead);
        objectBuffer.setPosition(position + bytesToRead);
      }
    }

    private void parseDisplayDefinition(ParsableByteArray data, int length) {
      // Needs 19 bytes: display width and height, 11 skipped bytes, then the bitmap's x and y.
      if (length < 19) {
        return;
      }
      displayWidth = data.readUnsignedShort();
      displayHeight = data.readUnsignedShort();
      data.skipBytes(11);
      bitmapX = data.readUnsignedShort();
      bitmapY = data.readUnsignedShort();
    }

    private void parsePaletteEntries(ParsableByteArray paletteData, int length) {
      // Only a 2-byte header plus whole 5-byte entries is accepted. For example, length 12 holds
      // two entries, while length 13 is ignored and leaves the earlier palette and flag as they
      // were.
      if (length % 5 != 2) {
        return;
      }
      paletteData.skipBytes(2);
      // Indexes not listed in this segment become 0, which is fully transparent.
      Arrays.fill(palette, 0);
      int entryCount = length / 5;
      for (int i = 0; i < entryCount; i++) {
        int index = paletteData.readUnsignedByte();
        int y = paletteData.readUnsignedByte();
        int cr = paletteData.readUnsignedByte();
        int cb = paletteData.readUnsignedByte();
        int alpha = paletteData.readUnsignedByte();
        // Converts YCrCb to RGB and clamps each channel to 0..255 before packing, with alpha
        // placed in the top byte. For example, Y 128 with Cr and Cb both 128 gives grey 128, 128,
        // 128.
        int r = (int) (y + 1.402 * (cr - 128));
        int g = (int) (y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128));
        int b = (int) (y + 1.772 * (cb - 128));
        palette[index] =
            (alpha << 24)
                | (Util.constrainValue(r, 0, 255) << 16)
                | (Util.constrainValue(g, 0, 255) << 8)
                | Util.constrainValue(b, 0, 255);
      }
      hasPalette = true;
    }
  }
}
