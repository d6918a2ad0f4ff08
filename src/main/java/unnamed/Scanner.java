/*
 * Wraps one CardScanner per instance and runs it over Android bitmaps, either over the whole image
 * or over a given crop box. A Builder collects an ExecutorService and a
 * ScheduledThreadPoolExecutor, and build hands them to the private constructor. Executors left
 * unset on the Builder stay null in the Scanner.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import com.farazpardazan.accubin.core.scanResult.ScanResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class Scanner {
    public final ExecutorService executor;
    public final ScheduledThreadPoolExecutor scheduledExecutor;
    public final CardScanner cardScanner = new CardScanner();

    private Scanner(Builder builder) {
        this.executor = builder.executor;
        this.scheduledExecutor = builder.scheduledExecutor;
    }

    public boolean checkLicense(Activity activity, String licenseKey) {
        return false;
    }

    public ScanResult scan(Bitmap bitmap) {
        // The box runs from (0,0) to the bitmap's width and height, and the bitmap's size is also
        // the preview size. For example, a 1280x720 bitmap gives box 0,0,1280,720 and preview
        // 1280x720.
        return this.cardScanner.scanCard(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth(),
                bitmap.getHeight());
    }

    public ScanResult scanCropped(Bitmap bitmap, float bottom, float left, float top, float right, int previewWidth,
            int previewHeight) {
        // Parameters arrive as bottom, left, top, right but go on to scanCard as left, top, right,
        // bottom.
        return this.cardScanner.scanCard(bitmap, left, top, right, bottom, previewWidth, previewHeight);
    }

    public static final class Builder {
        private ExecutorService executor;
        private ScheduledThreadPoolExecutor scheduledExecutor;

        public Builder executor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public Builder scheduledExecutor(ScheduledThreadPoolExecutor scheduledExecutor) {
            this.scheduledExecutor = scheduledExecutor;
            return this;
        }

        public Scanner build() {
            return new Scanner(this);
        }
    }
}
