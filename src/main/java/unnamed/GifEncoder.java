/*
 * Writes an animated GIF to an OutputStream. start emits the GIF89a header and opens a session.
 * Each addFrame call turns one Bitmap into pixel bytes, builds a palette with NeuQuantizer, maps
 * every pixel to an index and writes the frame. The first frame also writes the screen descriptor,
 * the global color table and, when repeat is set, a NETSCAPE2.0 loop block, while later frames
 * carry a local table instead. finish writes the trailer and clears per-session data, and bitmaps
 * whose size differs from the fixed frame size are redrawn onto a canvas of that size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes a GIF file consisting of one or more frames.
 */
public final class GifEncoder {
    /**
     * Holds the transparent color as 0xRRGGBB, and -1 means none, which leaves the transparency
     * flag off in every graphic control block.
     */
    public int transparent                     = -1;
    public int height;
    public boolean started                     = false;
    public boolean sizeSet;
    public OutputStream out;
    public Bitmap image;
    public byte[] pixels;
    public byte[] indexedPixels;
    public byte[] colorTable;
    public int width;
    public boolean closeStream;
    public int colorDepth;
    public int transparentIndex;
    /**
     * Loop count for the NETSCAPE2.0 block, which is not written when the value is below 0; by
     * that extension's convention, 0 loops forever.
     */
    public int repeat                       = -1;
    public int delay;
    public boolean[] usedEntries              = new boolean[256];
    /**
     * As a GIF size field, 7 declares 2^(7+1) = 256 table entries, matching writeColorTable's
     * padding to 768 bytes.
     */
    public int paletteSize                    = 7;
    public int disposalCode                   = -1;
    public boolean firstFrame                 = true;
    public int sampleFactor                  = 10;
    public int x;
    public int y;


    public final boolean addFrame(Bitmap bitmap) {
        if (!started) {
            return false;
        }
        boolean ok = true;
        try {
            // The first frame fixes the size only when setSize was not called, and finish never
            // clears sizeSet, so later sessions keep that size.
            if (!sizeSet) {

                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                setSize(w, h);
            }
            image = bitmap;
            getImagePixels();
            quantizePixels();
            // Header blocks go out once, and firstFrame is cleared only after a frame is fully
            // written, so an IOException leaves it set.
            if (firstFrame) {

                writeLogicalScreenDescriptor();
                writeColorTable();
                if (repeat >= 0) {
                    writeNetscapeExt();
                }
            }
            writeGraphicControlExt();
            writeImageDescriptor();
            if (!firstFrame) {
                writeColorTable();
            }
            writePixelData();
            firstFrame = false;
        } catch (IOException io) {
            ok = false;
        }
        return ok;
    }

    public final void quantizePixels() {
        final byte[] pixels = this.pixels;

        if (pixels != null) {
            int pixelCount = pixels.length / 3;
            this.indexedPixels = new byte[pixelCount];
            final byte[] pix = this.pixels;

            NeuQuantizer q = new NeuQuantizer(pix, pix.length, this.sampleFactor);

            this.colorTable = q.process();

            // swap red and blue
            for (int i = 0; i < this.colorTable.length; i += 3) {
                byte temp = this.colorTable[i];
                // swap values
                this.colorTable[i] = this.colorTable[2 + i];
                this.colorTable[2 + i] = temp;
                this.usedEntries[i / 3] = false; // mark entry as unused
            }

            int k = 0;
            for (int i = 0; i < pixelCount; i++) {
                // Bytes reach map in the same blue, green, red order the quantizer was built from.
                int index = q.map(
                                (pix[k++] & 255),
                                (pix[k++] & 255),
                                (pix[k++] & 255)
                        );
                this.usedEntries[index] = true;
                this.indexedPixels[i] = (byte) index;
            }
            this.pixels = null;
            this.colorDepth         = 8;
            this.paletteSize = 7;
            if (this.transparent != -1) {
                this.transparentIndex = findClosestColor(transparent);
            }
        }
    }

    public final int findClosestColor(int c) {
        if (this.colorTable == null) {
            return -1;
        }
        int r = (c >> 16) & 255;
        int g = (c >> 8) & 255;
        int b = c & 255;
        int minpos = 0;
        // Starts above the largest possible squared distance, 3 × 255² = 195075, so any used entry
        // wins its first comparison; if no entry is used, 0 is returned.
        int dmin = 256 * 256 * 256;
        final int len = this.colorTable.length;
        for (int i = 0; i < len; ) {
            int dr = r - (this.colorTable[i++] & 255);
            int dg = g - (this.colorTable[i++] & 255);
            int db = b - (this.colorTable[i] & 255);
            int d = dr * dr + dg * dg + db * db;
            // By this point i has moved two bytes into the triple, so i / 3 still names its entry:
            // at i = 5 the entry is 1.
            int index = i / 3;
            if (this.usedEntries[index] && (d < dmin)) {
                dmin   = d;
                minpos = index;
            }
            i++;
        }
        return minpos;
    }

    public final boolean finish() {
        if (!this.started) {
            return false;
        }
        boolean ok = true;
        // Cleared before writing, so the session ends even if the trailer write fails.
        this.started = false;
        try {
            this.out.write(0x3b); // gif trailer
            this.out.flush();
            if (this.closeStream) {
                this.out.close();
            }
        } catch (IOException e) {
            ok = false;
        }
        // Only stream and frame data are reset, while width, height, sizeSet, transparent, repeat,
        // delay and disposalCode carry over to the next start.
        this.transparentIndex = 0;
        this.out = null;
        this.image = null;
        this.pixels = null;
        this.indexedPixels = null;
        this.colorTable = null;
        this.closeStream = false;
        this.firstFrame = true;
        return ok;
    }

    public final int[] getBitmapPixels(Bitmap bmp) {

        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);

        return pixels;
    }

    public final void getImagePixels() {

        final int w = this.image.getWidth();
        final int h = this.image.getHeight();

        // On a size mismatch the bitmap is drawn at the origin of a new RGB_565 bitmap of the
        // fixed size, which crops anything beyond it.
        if ((w != this.width) || (h != this.height)) {

            Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(temp);

            canvas.drawBitmap(image, 0, 0, new Paint());

            this.image = temp;
        }

        final int[] pixels = getBitmapPixels(image);
        this.pixels = new byte[pixels.length * 3];
        int count = 0;

        // Each ARGB int is split low byte first, giving blue, green and red, and alpha is dropped.
        for (int px : pixels) {
            this.pixels[count++] = (byte) (px & 255);
            this.pixels[count++] = (byte) ((px >> 8) & 255);
            this.pixels[count++] = (byte) ((px >> 16) & 255);
        }
    }

    public final void setSize(int w, int h) {
        this.width  = w;
        this.height = h;
        if (this.width < 1) {
            this.width = 320;
        }
        if (this.height < 1) {
            this.height = 240;
        }
        this.sizeSet = true;
    }

    public final boolean start(OutputStream os) {
        this.closeStream = false;
        this.out         = os;

        boolean ok = true;
        try {
            writeString("GIF89a"); // header
        } catch (IOException e) {
            ok = false;
        }
        // started records success, so a failed header write leaves addFrame and finish returning
        // false.
        return (started = ok);
    }

    public final void writeGraphicControlExt() throws IOException {
        this.out.write(0x21); // extension introducer
        this.out.write(0xf9); // graphic control label
        this.out.write(4); // block size

        int transp;
        int disp = 0;
        if (this.transparent == -1) {
            transp = 0;
            disp = 0;
        } else {
            transp = 1;
            disp = 2;
        }
        int dispose = this.disposalCode;
        if (dispose >= 0) {
            disp = dispose & 7; // user override
        }
        // Disposal occupies bits 2–4 of the packed byte and transparency bit 0: a transparent
        // color with no override gives 2 << 2 | 1 = 9.
        disp <<= 2;

        // packed fields
        this.out.write(0 | disp | 0 | transp);

        writeShort(this.delay);
        this.out.write(transparentIndex); // transparent color index

        this.out.write(0);
    }

    public final void writeImageDescriptor() throws IOException {
        this.out.write(0x2c); // image separator
        writeShort(this.x);
        writeShort(this.y);
        writeShort(this.width);
        writeShort(this.height);

        // A packed value of 0 means the first frame uses the global table, while 0x80 | 7 = 0x87
        // flags a 256-entry local table.
        if (this.firstFrame) {
            this.out.write(0);
        } else {
            this.out.write(0x80 | this.paletteSize); // local color table flag and size
            // packed fields
        }
    }

    public final void writeLogicalScreenDescriptor() throws IOException {
        writeShort(this.width);
        writeShort(this.height);
        // 0xF0 | 7 = 0xF7 marks a global table with 8-bit color resolution and 256 entries, and
        // the two zeros are the background index and aspect ratio.
        this.out.write(0xf0 | this.paletteSize); // packed fields
        this.out.write(0);
        this.out.write(0);
    }

    public final void writeNetscapeExt() throws IOException {
        this.out.write(0x21);
        this.out.write(0xff);
        this.out.write(11);
        writeString("NETSCAPE2.0");
        this.out.write(3);
        this.out.write(1);
        writeShort(this.repeat);
        this.out.write(0);
    }

    /**
     * Writes the color table, padded with zeros to 256 entries.
     */
    public final void writeColorTable() throws IOException {

        this.out.write(this.colorTable, 0, colorTable.length);
        // Gives the shortfall to 768 bytes; a table that is already this long or longer gives n <=
        // 0 and no padding.
        int n = (3 * 256) - this.colorTable.length;
        for (int i = 0; i < n; i++) {
            this.out.write(0);
        }
    }

    public final void writePixelData() throws IOException {
        LzwEncoder lzw = new LzwEncoder(this.width, this.height, this.indexedPixels, this.colorDepth);
        lzw.encode(this.out);
    }

    public final void writeShort(int value) throws IOException {
        // Writes the low 16 bits little-endian, so 300 becomes 0x2C then 0x01.
        this.out.write(value & 255);
        this.out.write((value >> 8) & 255);
    }

    /**
     * Writes string to output stream
     */
    public final void writeString(String s) throws IOException {
        for (int i = 0, len = s.length(); i < len; i++) {
            final char ch = s.charAt(i);
            this.out.write((byte) ch);
        }
    }
}
