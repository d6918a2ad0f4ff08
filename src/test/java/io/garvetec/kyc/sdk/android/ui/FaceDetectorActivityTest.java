/*
 * Robolectric tests of FaceDetectorActivity, fed by TestFrames and launched with precLeft and
 * precRight extras. They cover the full flow that returns a still and a GIF, the status shown for
 * no face, several faces or a badly placed face, and the countdown across pause and resume. They
 * also check how the precisions set the overlay maxima, and that the activity finishes when the
 * camera is refused. HostSystem.runUntil is asked to reach each condition within 20_000 ms, and
 * its boolean result is asserted.
 */
package io.garvetec.kyc.sdk.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import io.garvetec.kyc.sdk.android.R;
import io.garvetec.kyc.sdk.android.permission.PermissionActivity;

import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.HostSystem;
import unnamed.TestFrames;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectorActivityTest {
    private TestFrames frames;

    @Before
    public void setUp() throws Exception {
        this.frames = new TestFrames();
    }

    /**
     * setup runs create, start and resume, so the activity is live when this returns.
     */
    private static ActivityController<FaceDetectorActivity> launch(int precLeft, int precRight) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceDetectorActivity.class);
        intent.putExtra("precLeft", precLeft);
        intent.putExtra("precRight", precRight);
        return Robolectric.buildActivity(FaceDetectorActivity.class, intent).setup();
    }

    private static FaceDetectorActivity start(int precLeft, int precRight) {
        return launch(precLeft, precRight).get();
    }

    private void face(float turn, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            this.frames.faces(240, 320, new TestFrames.Face(120, 150, 100, 140, turn));
        }
    }

    @Test
    public void headTurnedBothWaysReturnsTheStillAndTheGif() throws Exception {
        HostSystem.grantCamera();
        // The fifth Face argument is the turn, so these calls script a head held still, turned one
        // way, turned the other and still again, all queued before launch.
        face(0f, 3);
        face(0.5f, 4);
        face(-0.5f, 4);
        face(0f, 3);
        FaceDetectorActivity activity = start(40, 40);
        // The activity finishes by itself once the scripted turns have been seen.
        assertTrue(HostSystem.runUntil(activity, activity::isFinishing, 20_000));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // Both extras are file paths: the still must decode wider than 50 px, and the GIF is read
        // with the JDK's own GIF reader to count more than three frames.
        Bitmap still = BitmapFactory.decodeFile(data.getStringExtra("CapturedImage"));
        assertNotNull(still);
        assertTrue(still.getWidth() > 50);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(data.getStringExtra("CapturedGIF")))) {
            reader.setInput(in);
            assertTrue(reader.getNumImages(true) > 3);
        }
    }

    @Test
    public void guidesByTheFacesInView() throws Exception {
        HostSystem.grantCamera();
        FaceDetectorActivity activity = start(40, 40);
        this.frames.faces(240, 320);
        // An empty frame must bring up the noFace text in the error text and background colours.
        assertTrue(HostSystem.runUntil(activity, () -> activity.getString(R.string.noFace).equals(activity.statusText.getText().toString()), 20_000));
        assertEquals(ContextCompat.getColor(activity, R.color.errorText), activity.statusText.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.errorBackground), ((ColorDrawable) activity.statusText.getBackground()).getColor());

        this.frames.faces(240, 320, new TestFrames.Face(60, 150, 80, 110, 0f), new TestFrames.Face(180, 160, 80, 110, 0f));
        assertTrue(HostSystem.runUntil(activity, () -> activity.getString(R.string.multipleFaces).equals(activity.statusText.getText().toString()), 20_000));

        // A 30x40 face, much smaller than the 100x140 face used elsewhere, must give wrongPosition
        // on the warning background.
        this.frames.faces(240, 320, new TestFrames.Face(120, 150, 30, 40, 0f));
        assertTrue(HostSystem.runUntil(activity, () -> activity.getString(R.string.wrongPosition).equals(activity.statusText.getText().toString()), 20_000));
        assertEquals(ContextCompat.getColor(activity, R.color.warningBackground), ((ColorDrawable) activity.statusText.getBackground()).getColor());
    }

    @Test
    public void pausedMidCountdownCountsDownOnceOnResume() {
        HostSystem.grantCamera();
        ActivityController<FaceDetectorActivity> controller = launch(40, 40);
        FaceDetectorActivity activity = controller.get();
        // Pausing and resuming right after launch must still give a single countdown: captureReady
        // comes more than 2700 ms after resume, with remainingCount at 0.
        controller.pause().resume();
        long resumed = SystemClock.uptimeMillis();
        assertTrue(HostSystem.runUntil(activity, () -> activity.captureReady, 20_000));
        // Four numbers of about 900 ms each, counted once.
        assertTrue(SystemClock.uptimeMillis() - resumed > 3 * 900);
        assertEquals(0, activity.remainingCount);
    }

    @Test
    public void precisionsSetTheOverlayMaxima() {
        HostSystem.grantCamera();
        FaceDetectorActivity activity = start(50, 30);
        // The expected maxima are each precision times 0.6: 50 gives 30 and 30 gives 18.
        assertEquals(30f, activity.progressOverlay.getProgressLeftMax$android_release(), 0.001f);
        assertEquals(18f, activity.progressOverlay.getProgressRightMax$android_release(), 0.001f);
    }

    @Test
    public void refusedCameraFinishesWithTheToast() {
        // Without grantCamera the activity starts the permission screen; a cancelled result makes
        // it finish and show the permissionDenied toast.
        FaceDetectorActivity activity = start(40, 40);
        Intent permissionScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PermissionActivity.class.getName(), permissionScreen.getComponent().getClassName());
        shadowOf(activity).receiveResult(permissionScreen, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.permissionDenied), ShadowToast.getTextOfLatestToast());
    }
}
