/*
 * Robolectric tests that feed synthetic frames through TestFrames into TestFaceDetectorActivity
 * and check the face boxes its overlay holds. Before each test, camera permission is granted and a
 * fresh TestFrames is made. nextFrameTime runs 100 ms of main-looper time, which the tests rely on
 * to get the latest frame processed and drawn.
 */
package io.garvetec.kyc.sdk.android.facedetector.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;

import io.garvetec.kyc.sdk.android.facedetector.graphic.GraphicOverlay;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.FaceProcessor;
import unnamed.HostSystem;
import unnamed.TestFrames;

@RunWith(RobolectricTestRunner.class)
public class TestFaceDetectorActivityTest {
    private TestFrames frames;

    @Before
    public void grantCamera() throws Exception {
        HostSystem.grantCamera();
        this.frames = new TestFrames();
    }

    /**
     * Graphics currently on the activity's overlay; the tests expect one per detected face.
     */
    private static List<GraphicOverlay.Graphic> boxes(TestFaceDetectorActivity activity) {
        return activity.graphicOverlay.getGraphics();
    }

    private static void nextFrameTime() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void drawsABoxPerFaceOfEachFrameInViewCoordinates() throws Exception {
        TestFaceDetectorActivity activity = Robolectric.buildActivity(TestFaceDetectorActivity.class).setup().get();
        // The face is centred at (120, 150) with width 100 and height 140, so in frame coordinates
        // it spans 70 to 170 across and 80 to 220 down, the values checked below.
        this.frames.faces(240, 320, new TestFrames.Face(120, 150, 100, 140, 0f));
        nextFrameTime();
        assertEquals(1, boxes(activity).size());
        GraphicOverlay overlay = activity.graphicOverlay;
        // The 240x320 frame fills the view, centred: scaled by the larger of the two ratios.
        float scale = Math.max(overlay.getWidth() / 240f, overlay.getHeight() / 320f);
        // For a 480x800 view the scale would be max(2, 2.5) = 2.5, offsetX (600 - 480) / 2 = 60
        // and offsetY 0, so left would be 70 × 2.5 - 60 = 115.
        float offsetX = (240 * scale - overlay.getWidth()) / 2;
        float offsetY = (320 * scale - overlay.getHeight()) / 2;
        RectF box = ((FaceProcessor.FaceBox) boxes(activity).get(0)).viewBounds();
        // A tolerance of two frame pixels, converted to view pixels.
        assertEquals(70 * scale - offsetX, box.left, 2 * scale);
        assertEquals(80 * scale - offsetY, box.top, 2 * scale);
        assertEquals(170 * scale - offsetX, box.right, 2 * scale);
        assertEquals(220 * scale - offsetY, box.bottom, 2 * scale);

        // Two faces give two boxes and an empty frame clears them, so each frame replaces the
        // boxes rather than adding to them.
        this.frames.faces(240, 320, new TestFrames.Face(60, 150, 80, 110, 0f), new TestFrames.Face(180, 160, 80, 110, 0f));
        nextFrameTime();
        assertEquals(2, boxes(activity).size());

        this.frames.faces(240, 320);
        nextFrameTime();
        assertTrue(boxes(activity).isEmpty());
    }

    @Test
    public void pauseStopsTheProcessor() throws Exception {
        ActivityController<TestFaceDetectorActivity> controller = Robolectric.buildActivity(TestFaceDetectorActivity.class).setup();
        TestFaceDetectorActivity activity = controller.get();
        this.frames.faces(240, 320, new TestFrames.Face(120, 150, 100, 140, 0f));
        nextFrameTime();
        assertEquals(1, boxes(activity).size());

        // After pause the two-face frame leaves the single earlier box in place, showing no new
        // frame was processed.
        controller.pause();
        this.frames.faces(240, 320, new TestFrames.Face(60, 150, 80, 110, 0f), new TestFrames.Face(180, 160, 80, 110, 0f));
        nextFrameTime();
        assertEquals(1, boxes(activity).size());
    }
}
