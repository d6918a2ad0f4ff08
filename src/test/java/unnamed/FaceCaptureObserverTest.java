/*
 * Robolectric tests that drive FaceCaptureObserver from inside a FragmentActivity and check what
 * reaches its callbacks. The host activity builds the observer in onCreate and adds it to its
 * lifecycle; launchFaceDetection then starts FaceDetectorActivity, and the test sends a result
 * back through the shadow activity. Each result becomes a CaptureOutcome in the outcomes list, so
 * later results sit at later indexes. The video launcher is checked the same way through its own
 * callback, which shows that video results stay out of that list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import io.garvetec.kyc.sdk.android.ui.FaceDetectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceCaptureObserverTest {

    /**
     * Creates the observer and registers it as a lifecycle observer during onCreate, so it sees
     * the lifecycle events that follow and can launch and receive results once setup() returns.
     */
    public static class HostActivity extends FragmentActivity {
        FaceCaptureObserver observer;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.observer = new FaceCaptureObserver(this);
            getLifecycle().addObserver(this.observer);
        }
    }

    /**
     * Holds every face-capture outcome in the order the callback got it. JUnit makes a new test
     * instance per test method, so the list starts empty in each test.
     */
    private final List<Object> outcomes = new ArrayList<>();

    /**
     * Requests face detection with 50 and 30 and checks that the started intent targets
     * FaceDetectorActivity and carries them as "precLeft" and "precRight". The callback returns
     * Unit.INSTANCE because it is a Kotlin function type. The returned intent is the request that
     * answer must match.
     */
    private Intent launch(HostActivity host) {
        host.observer.launchFaceDetection(50, 30, outcome -> {
            this.outcomes.add(outcome);
            return Unit.INSTANCE;
        });
        // Reading the next started activity consumes it, so a second launch in the same test sees
        // only its own request.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(FaceDetectorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(50, intent.getIntExtra("precLeft", 0));
        assertEquals(30, intent.getIntExtra("precRight", 0));
        return intent;
    }

    /**
     * Hands the result for that request back to the host, then idles the main looper so any work
     * the delivery posts there has run before the caller asserts.
     */
    private static void answer(HostActivity host, Intent request, int resultCode, Intent data) {
        shadowOf(host).receiveResult(request, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okWithBothFilesGivesTheBitmapAndTheGifAndDeletesTheImage() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Intent request = launch(host);
        // Writes a real 20x10 blue JPEG into the cache directory, so the observer has a decodable
        // image at the path it is given.
        File image = File.createTempFile("face", ".jpg", host.getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File gif = File.createTempFile("face", ".gif", host.getCacheDir());
        // The image path goes under "CapturedImage" and the GIF path under "CapturedGIF".
        answer(host, request, Activity.RESULT_OK,
                new Intent().putExtra("CapturedImage", image.getPath()).putExtra("CapturedGIF", gif.getPath()));

        // The cast fails with a ClassCastException if the observer produced any other kind of
        // outcome.
        CaptureOutcome.ImageAndGif outcome = (CaptureOutcome.ImageAndGif) this.outcomes.get(0);
        assertEquals(20, outcome.getBitmap().getWidth());
        assertEquals(gif, outcome.getGif());
        // The test expects the JPEG to be deleted once it is decoded, while the GIF file stays on
        // disk because the outcome hands it on.
        assertFalse(image.exists());
        assertTrue(gif.exists());
    }

    @Test
    public void cancelOrAnEmptyResultSayWhatCameBack() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // A cancelled result with null data is expected to give Cancelled, and RESULT_OK with an
        // intent that has no extras is expected to give NoCapture.
        answer(host, launch(host), Activity.RESULT_CANCELED, null);
        answer(host, launch(host), Activity.RESULT_OK, new Intent());
        assertEquals(2, this.outcomes.size());
        assertTrue(this.outcomes.get(0) instanceof CaptureOutcome.Cancelled);
        assertTrue(this.outcomes.get(1) instanceof CaptureOutcome.NoCapture);

        List<Object> videos = new ArrayList<>();
        // Replaces the video callback directly and launches the video launcher with an empty
        // intent. The cancelled answer must reach only this callback as Empty, so outcomes stays
        // at 2.
        host.observer.videoCallback = result -> {
            videos.add(result);
            return Unit.INSTANCE;
        };
        host.observer.videoLauncher.launch(new Intent());
        answer(host, shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, this.outcomes.size());
        assertTrue(videos.get(0) instanceof VideoCaptureResult.Empty);
    }
}
