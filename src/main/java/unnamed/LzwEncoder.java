/*
 * Encodes one frame's palette indices in a single pass, keeping a dictionary of prefix-plus-pixel
 * strings. Codes go to writeCode, which packs them into a bit buffer. addByte gathers the bytes
 * into a 255-byte block, and flushBlock writes that block with a length prefix. The bit buffer,
 * bit count and block live in fields shared by these helpers.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the GIF LZW image data of one frame: the minimum code size, then the variable-length
 * codes packed low bit first into sub-blocks of at most 255 bytes, then the block terminator.
 */
public final class LzwEncoder {
    private static final int MAX_BITS = 12;
    private static final int MAX_CODES = 1 << MAX_BITS;

    private final int width;
    private final int height;
    private final byte[] pixels;
    /**
     * The GIF minimum code size is at least 2, so a colour depth of 1 still starts at 2.
     */
    private final int initCodeSize;
    private final byte[] block = new byte[255];
    private int blockLength;
    private int bitBuffer;
    private int bitCount;

    public LzwEncoder(int width, int height, byte[] pixels, int colorDepth) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.initCodeSize = Math.max(2, colorDepth);
    }

    public void encode(OutputStream os) throws IOException {
        os.write(this.initCodeSize);
        // With initCodeSize 8, the clear code is 256, the end code is 257 and the first free code
        // is 258, and codes start 9 bits wide.
        final int clearCode = 1 << this.initCodeSize;
        final int endCode = clearCode + 1;
        final Map<Integer, Integer> table = new HashMap<>();
        int codeSize = this.initCodeSize + 1;
        int nextCode = endCode + 1;
        writeCode(os, clearCode, codeSize);
        // Only width times height pixels are encoded even if the array is longer; a shorter array
        // encodes what it holds.
        final int count = Math.min(this.pixels.length, this.width * this.height);
        if (count > 0) {
            int prefix = this.pixels[0] & 255;
            for (int i = 1; i < count; i++) {
                final int pixel = this.pixels[i] & 255;
                // The prefix code, at most 4095, sits above the 8-bit pixel, so each dictionary
                // string maps to a distinct int.
                final int key = (prefix << 8) | pixel;
                final Integer code = table.get(key);
                // On a match, the string is extended and nothing is written yet.
                if (code != null) {
                    prefix = code;
                    continue;
                }
                // The decoder adds each entry one code later, so the width grows once the next
                // free code has passed the largest code of the current width.
                if (nextCode > (1 << codeSize) && codeSize < MAX_BITS) {
                    // Example: with 9-bit codes, the width moves to 10 once nextCode reaches 513.
                    codeSize++;
                }
                writeCode(os, prefix, codeSize);
                // Once all 4096 codes are used, the encoder writes clear at the current width and
                // restarts the dictionary and the width, instead of adding the entry.
                if (nextCode < MAX_CODES) {
                    table.put(key, nextCode++);
                } else {
                    writeCode(os, clearCode, codeSize);
                    table.clear();
                    codeSize = this.initCodeSize + 1;
                    nextCode = endCode + 1;
                }
                // The pixel that broke the match starts the next string.
                prefix = pixel;
            }
            // The same width check runs before the last prefix, so it too is written at the
            // decoder's width.
            if (nextCode > (1 << codeSize) && codeSize < MAX_BITS) {
                codeSize++;
            }
            writeCode(os, prefix, codeSize);
        }
        // For empty input, only the clear and end codes are written, both at initCodeSize + 1
        // bits.
        writeCode(os, endCode, codeSize);
        if (this.bitCount > 0) {
            // The fewer than 8 leftover bits go out as one byte whose high bits are zero.
            addByte(os, this.bitBuffer & 255);
        }
        flushBlock(os);
        // A zero-length sub-block ends the image data.
        os.write(0);
    }

    private void writeCode(OutputStream os, int code, int codeSize) throws IOException {
        // Each new code goes above the bits already waiting, so bits leave least significant
        // first. At most 19 bits are held, which fits in an int.
        this.bitBuffer |= code << this.bitCount;
        this.bitCount += codeSize;
        while (this.bitCount >= 8) {
            addByte(os, this.bitBuffer & 255);
            this.bitBuffer >>>= 8;
            this.bitCount -= 8;
        }
    }

    private void addByte(OutputStream os, int value) throws IOException {
        this.block[this.blockLength++] = (byte) value;
        // A full block is flushed at once, which keeps every length within one byte.
        if (this.blockLength == this.block.length) {
            flushBlock(os);
        }
    }

    private void flushBlock(OutputStream os) throws IOException {
        // An empty block is skipped, because a zero length byte would end the image data early.
        if (this.blockLength > 0) {
            os.write(this.blockLength);
            os.write(this.block, 0, this.blockLength);
            this.blockLength = 0;
        }
    }
}
