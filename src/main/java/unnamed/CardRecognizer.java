/*
 * Reads a card number and an expiry date from a camera frame with TensorFlow Lite models.
 * initialize loads two digit recognizers and a box detector, and recognize returns null until it
 * has succeeded. recognize crops the card region and fits it into 500x300. It then runs the
 * detector and crops each accepted box. Each box goes to the number or the date recognizer, and
 * the result is a Pair of character lists. The processing flag rejects a new frame while one is
 * being handled, and processedBitmap keeps the last prepared frame.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Pair;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CardRecognizer {
    public final Context context;
    public Detector detector;
    public DigitRecognizer panRecognizer;
    public DigitRecognizer dateRecognizer;
    public int processStepCount;
    public int recognizeStepCount;
    public boolean initialized;
    /**
     * volatile so that isProcessing, read from another thread, sees the latest value.
     */
    public volatile boolean processing;
    public String tag;
    public Bitmap processedBitmap;

    static {
        // Runs once, when the class is first loaded.
        new RecognizerSetup();
    }

    public CardRecognizer(Context context, String tag) {
        this.processStepCount = 0;
        this.recognizeStepCount = 0;
        this.initialized = false;
        this.processing = false;
        this.processedBitmap = null;
        this.context = context;
        this.tag = tag;
    }

    public final float min(float a, float b) {
        if (a < b) {
            return a;
        }
        return b;
    }

    // Scales the image to fit inside width x height and draws it at the top-left of a new bitmap of that size.
    public final Bitmap preprocessBitmap(Bitmap img, int height, int width) {
        float width_ratio = width / (float) img.getWidth();
        float height_ratio = height / (float) img.getHeight();
        // The smaller ratio keeps the aspect and fits both sides. An 800x600 image into 500x300
        // gives ratios 0.625 and 0.5, so scale 0.5 gives 400x300, and the last 100 columns of the
        // new bitmap are left unpainted.
        float bitmap_scale = min(height_ratio, width_ratio);
        int scaled_height = Math.round(img.getHeight() * bitmap_scale);
        int scaled_width = Math.round(img.getWidth() * bitmap_scale);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(img, scaled_width, scaled_height, true);

        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);
        newCanvas.drawBitmap(scaledBitmap, 0, 0, null);
        return newBitmap;
    }

    public Pair recognize(Bitmap bitmap, RectF cardBoundingBox) {
        // A null result means no frame was read: not initialized, another call already running, or
        // an unusable bitmap.
        if (!initialized) {
            return null;
        }
        if (processing || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        processing = true;

        Bitmap cardBitmap;
        // The bounding box must lie inside the bitmap, or createBitmap throws.
        cardBitmap = Bitmap.createBitmap(bitmap, (int) cardBoundingBox.left, (int) cardBoundingBox.top, (int) cardBoundingBox.width(), (int) cardBoundingBox.height());

        int bitmap_height = 300;
        int bitmap_width = 500;

        processedBitmap = preprocessBitmap(cardBitmap, bitmap_height, bitmap_width);

        new StringBuilder().append(tag).append(" before processImage ").append(++processStepCount);
        List<Recognition> results = detector.recognizeImage(processedBitmap);
        new StringBuilder().append(tag).append(" after processImage ").append(++processStepCount);

        ArrayList<CharResult> panResult = null;
        ArrayList<CharResult> dateResult = null;
        for (Recognition recognition : results) {
            RectF location = recognition.getLocation();
            // The negated comparison also skips a NaN confidence, as well as anything below 0.1.
            if (location == null || !(recognition.getConfidence() >= 0.1F)) {
                continue;
            }
            int padding;
            // Padding depends on box width, e.g. a 200-pixel box gets 10 pixels as a codebox and
            // 20 otherwise.
            if(recognition.getTitle().equals("codebox")){
                padding = (int) (0.05F * location.width());
            }
            else{
                padding =(int) (0.1F * location.width());
            }


            // Padding is added only horizontally and clamped to the frame, e.g. left 5 with
            // padding 10 gives x0 = 0.
            int x0 = Math.max((int) location.left - padding, 0);
            int x1 = Math.min((int) location.right + padding, processedBitmap.getWidth());
            int y0 = (int) location.top;
            int y1 = y0 + (int) location.height();
            // A box is kept only if it ends inside the frame and starts below row 0, so a box
            // touching the top edge is dropped.
            if (y1 <= processedBitmap.getHeight() && y0 > 0) {
                Bitmap digitBitmap = Bitmap.createBitmap(processedBitmap, x0, y0, (x1 - x0), (int) location.height());

                List<Recognition> digitResults;
                // Codeboxes are fitted to 480x48 for panRecognizer; every other label is fitted to
                // 96x32 for dateRecognizer.
                if(recognition.getTitle().equals("codebox")){
                    int box_height = 48;
                    int box_width = 480;
                    digitBitmap = preprocessBitmap(digitBitmap, box_height, box_width);
                    new StringBuilder().append(tag).append(" before code box recognizeImageDigits ").append(++recognizeStepCount);
                    digitResults = panRecognizer.recognizeImage(digitBitmap);
                    new StringBuilder().append(tag).append(" after recognizeImageDigits ").append(++recognizeStepCount);
                }
                else {
                    int box_height = 32;
                    int box_width = 96;
                    digitBitmap = preprocessBitmap(digitBitmap, box_height, box_width);
                    new StringBuilder().append(tag).append(" before date box recognizeImageDigits ");
                    digitResults = dateRecognizer.recognizeImage(digitBitmap);
                    new StringBuilder().append(tag).append(" after date box recognizeImageDigits ");
                }
                // A null result is treated as a setup failure: a Toast is shown and initialized is
                // cleared, so later calls return null until initialize succeeds again. The frame is
                // no longer being handled.
                if(digitResults == null) {
                    Toast.makeText(context, "خطا در راه\u200cاندازی اسکنر کارت", Toast.LENGTH_SHORT).show();
                    initialized = false;
                    processing = false;
                    return null;
                }
                ArrayList<CharResult> recognizeList = new ArrayList<>();
                // Sixteen characters form the card number; any other length is taken as the expiry date.
                if(digitResults.size() == 16){
                    for (int i = 0; i<digitResults.size(); i++){
                        char key = digitResults.get(i).getTitle().charAt(0);
                        // Only the first character of each title is kept, and the confidence is
                        // stored as a positive percentage, e.g. -0.87 becomes 87.
                        float rate = Math.abs(digitResults.get(i).getConfidence());
                        recognizeList.add(new CharResult(key, rate * 100f));
                    }
                    // The list type is chosen by its length, not by the recognizer that produced
                    // it, and a later box replaces an earlier result of the same type.
                    panResult = recognizeList;
                }
                else {
                    for (int i = 0; i<digitResults.size(); i++){
                        char key = digitResults.get(i).getTitle().charAt(0);
                        float rate = Math.abs(digitResults.get(i).getConfidence());
                        recognizeList.add(new CharResult(key, rate * 100f));
                    }
                    dateResult = recognizeList;
                }
            }
        }

        processing = false;
        // Either element may be null when no box produced that kind of result.
        return new Pair(panResult, dateResult);
    }

    public boolean initialize() {
        // Once loading has succeeded, further calls return true and load nothing again.
        if (initialized) {
            return true;
        }
        // The flag is set first and cleared on every failure path.
        initialized = true;
        try {
            // Loads run in order: number recognizer, date recognizer, detector. The first
            // IOException stops the sequence, and recognizers already loaded stay assigned.
            panRecognizer = DigitRecognizerFactory.create(
                    context,
                    "accubin_card_recognizer_32_256___lite.tflite",
                    "pan.txt",
                    127f,
                    1,
                    16, 11, false
            );
        } catch (IOException e) {
            Toast.makeText(context, "خطا در راه\u200cاندازی پردازشگر شماره کارت", Toast.LENGTH_LONG).show();
            initialized = false;
            return false;
        }
        try {
            dateRecognizer = DigitRecognizerFactory.create(
                    context,
                    "accubin_date_recognizer_32_256___lite.tflite",
                    "date.txt",
                    127f,
                    1,
                    6, 11, false
            );
        } catch (IOException e) {
            Toast.makeText(context, "خطا در راه\u200cاندازی پردازشگر تاریخ انقضا", Toast.LENGTH_SHORT).show();
            initialized = false;
            return false;
        }

        try {
            // The detector gets the same 500 and 300 that recognize uses for the frame it fits.
            detector = DetectorFactory.create(
                    context,
                    "detection.tflite",
                    "file:///android_asset/codebox_labels_list.txt",
                    500,
                    300,
                    false
            );
        } catch (IOException e) {
            Toast.makeText(context, "خطا در راه\u200cاندازی اسکنر کارت", Toast.LENGTH_SHORT).show();
            initialized = false;
            return false;
        }

        // A factory may return null without throwing, and this case gets its own Toast.
        if (detector == null || panRecognizer == null || dateRecognizer == null) {
            Toast.makeText(context, "تلفن همراه شما با این ویژگی سازگار نیست", Toast.LENGTH_LONG).show();
            initialized = false;
            return false;
        }

        return true;
    }

    /**
     * Lets callers skip a frame while recognize is still running.
     */
    public boolean isProcessing(){
        return processing;
    }
}
