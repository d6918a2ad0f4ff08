/*
 * Robolectric tests of the card scanning stack: CardScanner reading a drawn card, its number and
 * expiry rules, ScannerFragment's frame pipeline, flash and shutdown, the scan screen's licence
 * check, AccubinScanner's scan requests and result parsing, and model download over HTTP. card
 * draws digits as dark squares on a white 1000 x 600 bitmap, nv21 turns such a bitmap into camera
 * frame bytes, and ShadowYuvImage gives those frames JPEG compression. readyScanner writes a
 * one-byte file for every model name before initialising a scanner with a single card BIN.
 * awaitMainLooper and awaitScans poll with sleeps between main-looper idles so background work can
 * finish.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.farazpardazan.accubin.AccubinActivity;
import com.farazpardazan.accubin.AccubinManager;
import com.farazpardazan.accubin.core.models.Bank;
import com.farazpardazan.accubin.core.models.CardBin;
import com.farazpardazan.accubin.core.scanResult.BarcodeScanResult;
import com.farazpardazan.accubin.core.scanResult.CardScanResult;
import com.farazpardazan.accubin.core.scanResult.ScanResult;
import com.farazpardazan.accubin.download.AccubinDownloadListener;
import com.farazpardazan.accubin.download.domain.model.AccubinModelUrls;
import com.sun.net.httpserver.HttpServer;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.view.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CardScanningTest {
    /**
     * A 16-digit number that starts with the BIN 603799 used by most readyScanner calls and passes
     * the Luhn check.
     */
    private static final String NUMBER = "6037991234567893";

    /** A light card with its number and date drawn as 3 x 5 blocks of dark squares. */
    static Bitmap card(String number, String date) {
        // 1000 x 600 matches the full-frame rectangle that readTwice passes to scanCard.
        final Bitmap card = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        final Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        final String[] rows = {number, date};
        for (int line = 0; line < 2; line++) {
            for (int i = 0; i < rows[line].length(); i++) {
                // The glyph table is indexed by the character minus '0', so number and date must
                // contain only digits.
                final int glyph = Glyphs.DIGITS[rows[line].charAt(i) - '0'];
                for (int bit = 0; bit < 15; bit++) {
                    // Each glyph is 15 bits read from bit 14 down, filling a 3-wide, 5-high grid
                    // row by row.
                    if ((glyph >> (14 - bit) & 1) != 0) {
                        // Each set bit becomes a 10 px square, and digit i starts at x = 110 +
                        // 50i. The 16th digit therefore spans 860 to 890, and the date row sits
                        // 150 px below the number row, at y = 400.
                        final int x = 110 + i * 50 + bit % 3 * 10;
                        final int y = 250 + line * 150 + bit / 3 * 10;
                        canvas.drawRect(x, y, x + 10, y + 10, ink);
                    }
                }
            }
        }
        return card;
    }

    /**
     * Only the key set of getUrls is used, so the empty URLs play no part, and each model gets a
     * one-byte file in the model directory.
     */
    private static void installModels(Application context) throws IOException {
        final File directory = AccubinManager.modelDirectory(context);
        directory.mkdirs();
        for (String model : new AccubinModelUrls("", "", "").getUrls().keySet()) {
            try (OutputStream out = new FileOutputStream(new File(directory, model))) {
                out.write(1);
            }
        }
    }

    private static CardScanner readyScanner(String bin) throws IOException {
        return readyScanner(bin, true);
    }

    /**
     * checkValidation goes into the single CardBin. With false, the test expects a number that
     * fails the Luhn check to be read anyway.
     */
    private static CardScanner readyScanner(String bin, boolean checkValidation) throws IOException {
        final Application context = RuntimeEnvironment.getApplication();
        installModels(context);
        final CardScanner scanner = new CardScanner();
        // initialize must report success before any scan.
        assertTrue(scanner.initialize(Collections.singletonList(new Bank(Collections.singletonList(
                new CardBin(bin, checkValidation)))), context));
        return scanner;
    }

    private static CardScanResult readTwice(CardScanner scanner, Bitmap card) {
        // The first read of a card is expected to give null and a second identical read the
        // result; both cover the full 1000 x 600 area.
        assertNull(scanner.scanCard(card, 0, 0, 1000, 600, 1000, 600));
        return scanner.scanCard(card, 0, 0, 1000, 600, 1000, 600);
    }

    @Test
    public void cardReaderGivesNumberAndDateOnlyForAValidCard() throws IOException {
        final CardScanResult result = readTwice(readyScanner("603799"), card(NUMBER, "0312"));
        assertEquals(NUMBER, result.getNumber());
        assertEquals("0312", result.getExpirationDate());

        // The scanner's BIN 610433 is not a prefix of NUMBER, so nothing is read.
        assertNull(readTwice(readyScanner("610433"), card(NUMBER, "0312")));
        // Changing the last digit to 4 breaks the Luhn check, and the card is refused.
        assertNull(readTwice(readyScanner("603799"), card("6037991234567894", "0312")));
        assertEquals("6037991234567894", readTwice(readyScanner("603799", false), card("6037991234567894", "0312")).getNumber());
        // An expiry of 5012 is refused even for a valid number.
        assertNull(readTwice(readyScanner("603799"), card(NUMBER, "5012")));
    }

    @Test
    public void cardRulesCheckLuhnAndExpiry() {
        final CardScanner scanner = new CardScanner();
        // Under the Luhn rule, NUMBER's digit sum is 80, a multiple of 10. Ending in 4 instead of
        // 3 gives 81, so that number fails.
        assertTrue(scanner.luhnCheck(NUMBER));
        assertFalse(scanner.luhnCheck("6037991234567894"));
        // Four-digit and six-digit expiry strings are both accepted, while 0712 and 140712 are
        // expected to be refused and 0612 and 140312 to pass.
        assertTrue(scanner.isValidExpiry("9812"));
        assertTrue(scanner.isValidExpiry("0612"));
        assertFalse(scanner.isValidExpiry("0712"));
        assertTrue(scanner.isValidExpiry("140312"));
        assertFalse(scanner.isValidExpiry("140712"));
    }

    private static byte[] nv21(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // NV21 holds a full-size luma plane followed by interleaved chroma at half that size. A
        // 1000 x 600 frame thus needs 600000 + 300000 = 900000 bytes.
        final byte[] nv21 = new byte[width * height * 3 / 2];
        for (int i = 0; i < argb.length; i++) {
            // Only the red channel decides, which is enough for a black and white card: light
            // pixels become luma 235 and dark ones 16.
            nv21[i] = (byte) (Color.red(argb[i]) > 128 ? 235 : 16);
        }
        for (int i = width * height; i < nv21.length; i++) {
            // 128 is neutral chroma, so the frame carries no colour.
            nv21[i] = (byte) 128;
        }
        return nv21;
    }

    /** The device's JPEG encoder, which Robolectric does not have for YUV images. */
    @Implements(YuvImage.class)
    public static class ShadowYuvImage {
        @RealObject
        private YuvImage image;

        /**
         * Builds a grey bitmap from the luma bytes inside the rectangle, ignoring chroma, and lets
         * Bitmap.compress write the JPEG at the given quality.
         */
        @Implementation
        protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
            final int width = this.image.getWidth();
            final byte[] yuv = this.image.getYuvData();
            final int[] argb = new int[rectangle.width() * rectangle.height()];
            for (int y = 0; y < rectangle.height(); y++) {
                for (int x = 0; x < rectangle.width(); x++) {
                    // Assumes luma rows are exactly width bytes apart, as nv21 above produces.
                    final int luma = yuv[(rectangle.top + y) * width + rectangle.left + x] & 255;
                    argb[y * rectangle.width() + x] = Color.rgb(luma, luma, luma);
                }
            }
            return Bitmap.createBitmap(argb, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }

    /** Runs the main looper, as the device would, until {@code done} holds or five seconds pass. */
    private static void awaitMainLooper(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that already holds returns at once. A
        // timeout returns silently, and the caller's assertions report it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Sleeping gives background threads time before idle runs whatever the main looper has
            // queued.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void awaitScans(ScannerFragment fragment) throws InterruptedException {
        // Waits until neither the basic nor the advanced scan of the last frame is running.
        awaitMainLooper(() -> !fragment.basicScanRunning && !fragment.advancedScanRunning);
    }

    @Test
    @Config(shadows = ShadowYuvImage.class)
    public void framesReachTheScannerAndTheFirstAcceptedResultTheListener() throws Exception {
        // The returned scanner is not used; the call installs the model files and initialises a
        // scanner with BIN 603799.
        readyScanner("603799");
        final ScannerFragment fragment = ScannerFragment.newInstance();
        fragment.cameraView = new CameraView(RuntimeEnvironment.getApplication(), null);
        fragment.cameraView.layout(0, 0, 500, 300);
        fragment.setCropRegion(0, 0, 500, 300);
        final List<ScanResult> results = new ArrayList<>();
        final List<Bitmap> images = new ArrayList<>();
        fragment.setResultListener(results::add);
        fragment.setImageListener((bitmap, yuv) -> images.add(bitmap));
        final List<ScanResult> offered = new ArrayList<>();
        // The filter records every offered result and rejects the first, so at least two
        // successful reads are needed before the listener hears anything.
        fragment.setResultFilter(result -> {
            offered.add(result);
            return offered.size() > 1;
        });
        // One 1000 x 600 NV21 frame of a valid card, reused for every process call.
        final Frame frame = new Frame(new Resolution(1000, 600), nv21(card(NUMBER, "0312")), 0);
        // The two scans of a frame share one recognizer, so how many read the card varies.
        for (int i = 0; i < 20 && results.isEmpty(); i++) {
            fragment.frameProcessor.process(frame);
            awaitScans(fragment);
        }
        // Two more frames after the first accepted result must offer nothing new, and the listener
        // must still hold exactly one result.
        final int offeredBefore = offered.size();
        fragment.frameProcessor.process(frame);
        awaitScans(fragment);
        fragment.frameProcessor.process(frame);
        awaitScans(fragment);
        assertTrue(offeredBefore >= 2);
        assertEquals(offeredBefore, offered.size());
        assertEquals(1, results.size());
        assertEquals(NUMBER, ((CardScanResult) results.get(0)).getNumber());
        assertFalse(images.isEmpty());
        // The image listener gets a bitmap as wide as the 1000-pixel frame.
        assertEquals(1000, images.get(0).getWidth());

        // A real Fotoapparat built on the application gives setFlashEnabled a camera object to
        // switch between torch and off.
        fragment.fotoapparat = Fotoapparat.with(RuntimeEnvironment.getApplication()).build();
        fragment.setFlashEnabled(true);
        assertEquals(Flash.TORCH, fragment.fotoapparat.getFlash());
        fragment.setFlashEnabled(false);
        assertEquals(Flash.OFF, fragment.fotoapparat.getFlash());
    }

    @Test
    public void scanScreenRefusesEveryLicence() {
        // The key any-key makes the scan screen finish during setup with RESULT_CANCELED, and the
        // builder's scanner refuses MyLicenseKey as well.
        final Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Intent intent = AccubinActivity.getIntent(host, "any-key", AccubinScanner.INSTANCE.getConfiguration());
        final Activity screen = Robolectric.buildActivity(AccubinActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertFalse(new Scanner.Builder().build().checkLicense(host, "MyLicenseKey"));
    }

    @Test
    public void destroyedScannerFragmentShutsItsPools() {
        final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        final ScannerFragment fragment = ScannerFragment.newInstance();
        // commitNow attaches the fragment before destroy, so destroying the host also destroys the
        // fragment, and all four of its executors are expected to be shut down.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.destroy();
        assertTrue(fragment.scanExecutor.isShutdown());
        assertTrue(fragment.processExecutor.isShutdown());
        assertTrue(fragment.scanner.executor.isShutdown());
        assertTrue(fragment.scanner.scheduledExecutor.isShutdown());
    }

    @Test
    public void accubinScannerStartsScansAndReadsTheirResults() {
        final Application context = RuntimeEnvironment.getApplication();
        final Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // These setters change the shared singleton, and the configuration read back right after
        // reflects them.
        AccubinScanner.INSTANCE.setLicenseKey("key");
        AccubinScanner.INSTANCE.setHideLogo(true);
        assertEquals(R.layout.custom_overlay, AccubinScanner.INSTANCE.getConfiguration().getCustomOverlay());
        assertTrue(AccubinScanner.INSTANCE.getConfiguration().isHideLogo());

        // An empty scan id is expected to be refused.
        assertFalse(AccubinScanner.INSTANCE.canStartScan(context, ""));
        // Before the camera permission is granted, the request startScan makes uses code 8754 and
        // names no component, so it is not the scan screen.
        AccubinScanner.INSTANCE.startScan(activity, "first");
        final ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8754, asked.requestCode);
        assertNull(asked.intent.getComponent());

        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        // With the permission, startScan opens AccubinActivity with code 23009 and the licence key
        // set earlier. canStartScan then holds for this latest id but no longer for first.
        AccubinScanner.INSTANCE.startScan(activity, "second");
        final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(23009, started.requestCode);
        assertEquals(AccubinActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("key", started.intent.getStringExtra(AccubinActivity.EXTRA_LICENSE_KEY));
        assertTrue(AccubinScanner.INSTANCE.canStartScan(context, "second"));
        assertFalse(AccubinScanner.INSTANCE.canStartScan(context, "first"));

        final Intent card = new Intent().putExtra("scan_result", new CardScanResult(NUMBER, "0312"));
        assertTrue(AccubinScanner.INSTANCE.isCardResult(card));
        assertFalse(AccubinScanner.INSTANCE.isBarcodeResult(card));
        // A result is matched to its scan by request code: 23009 gives back the id second, while
        // code 1 gives an empty number.
        final CardResult cardResult = AccubinScanner.INSTANCE.getCardResult(23009, Activity.RESULT_OK, card);
        assertEquals("second", cardResult.scanId);
        assertEquals(NUMBER, cardResult.number);
        assertEquals("", AccubinScanner.INSTANCE.getCardResult(1, Activity.RESULT_OK, card).number);

        // Barcode results use the same extra key, and a canceled result code gives an empty value.
        final Intent barcode = new Intent().putExtra("scan_result", new BarcodeScanResult(256, "QR text"));
        assertTrue(AccubinScanner.INSTANCE.isBarcodeResult(barcode));
        assertEquals("QR text", AccubinScanner.INSTANCE.getBarcodeResult(23009, Activity.RESULT_OK, barcode).value);
        assertEquals("", AccubinScanner.INSTANCE.getBarcodeResult(23009, Activity.RESULT_CANCELED, barcode).value);
    }

    @Test
    public void modelsAreDownloadedFromTheGivenServer() throws Exception {
        final Application context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free loopback port. The handler echoes each request path
        // as the body and answers 404 with no body for any path containing missing.
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            final byte[] body = exchange.getRequestURI().getPath().getBytes();
            final boolean found = !exchange.getRequestURI().getPath().contains("missing");
            // A length of -1 tells HttpExchange that no body follows.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            assertFalse(AccubinScanner.INSTANCE.isLibraryReady(context));
            // A one-slot array lets the anonymous listener store either the marker string or the
            // failure for the test thread to poll.
            final Object[] outcome = new Object[1];
            final AccubinDownloadListener listener = new AccubinDownloadListener() {
                @Override
                public void onDownloadCompleted() {
                    outcome[0] = "done";
                }

                @Override
                public void onDownloadFailed(Exception error) {
                    outcome[0] = error;
                }
            };
            // One of the three model URLs points at a missing path, so the download is expected to
            // fail with an IOException and leave the library not ready.
            AccubinScanner.INSTANCE.downloadModels(context,
                    new AccubinModelUrls(base + "number", base + "missing", base + "detector"), listener);
            awaitMainLooper(() -> outcome[0] != null);
            assertTrue(outcome[0] instanceof IOException);
            assertFalse(AccubinScanner.INSTANCE.isLibraryReady(context));

            // Cleared so the second wait sees only the second download's outcome.
            outcome[0] = null;
            AccubinScanner.INSTANCE.downloadModels(context,
                    new AccubinModelUrls(base + "number", base + "date", base + "detector"), listener);
            awaitMainLooper(() -> outcome[0] != null);
            assertEquals("done", outcome[0]);
            assertTrue(AccubinScanner.INSTANCE.isLibraryReady(context));
            // With every model file downloaded, a date recognizer can be created from them.
            assertNotNull(DigitRecognizerFactory.create(context, AccubinModelUrls.EXPIRY_DATE_MODEL, "date.txt",
                    127f, 1, 6, 11, false));
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }
}
