/*
 * Stand-in for the card scanner's TensorFlow Lite models: what the stand-in detector and
 * recognizers share. A pixel is ink when it is opaque and dark; glyphs are drawn as 3 x 5 blocks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.farazpardazan.accubin.AccubinManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Glyphs {
    /** Digits 0-9, each 5 rows of 3 bits, top row first. */
    static final int[] DIGITS = {
            0b111_101_101_101_111, 0b010_110_010_010_111, 0b111_001_111_100_111, 0b111_001_111_001_111,
            0b101_101_111_001_001, 0b111_100_111_001_111, 0b111_100_111_101_111, 0b111_001_001_001_001,
            0b111_101_111_101_111, 0b111_101_111_001_111};

    static boolean isInk(int color) {
        final int alpha = color >>> 24;
        final int luminance = (((color >> 16) & 255) + ((color >> 8) & 255) + (color & 255)) / 3;
        return alpha >= 128 && luminance < 128;
    }

    static boolean[][] ink(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        final boolean[][] ink = new boolean[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                ink[y][x] = isInk(pixels[y * width + x]);
            }
        }
        return ink;
    }

    /** Runs of columns holding ink between rows top (inclusive) and bottom (exclusive): {start, end}. */
    static List<int[]> columnRuns(boolean[][] ink, int top, int bottom) {
        final List<int[]> runs = new ArrayList<>();
        final int width = ink.length == 0 ? 0 : ink[0].length;
        int start = -1;
        for (int x = 0; x <= width; x++) {
            boolean any = false;
            for (int y = top; x < width && y < bottom && !any; y++) {
                any = ink[y][x];
            }
            if (any && start < 0) {
                start = x;
            } else if (!any && start >= 0) {
                runs.add(new int[]{start, x});
                start = -1;
            }
        }
        return runs;
    }

    /** The model file must have been downloaded; the labels come from the assets. */
    static List<String> load(Context context, String model, String labels) throws IOException {
        if (!new File(AccubinManager.modelDirectory(context), model).isFile()) {
            throw new IOException("Model " + model + " is not downloaded");
        }
        final List<String> lines = new ArrayList<>();
        final String asset = labels.replace("file:///android_asset/", "");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset),
                StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }
}
