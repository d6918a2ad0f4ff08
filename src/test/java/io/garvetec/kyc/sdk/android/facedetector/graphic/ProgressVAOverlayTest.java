/*
 * Robolectric tests of ProgressVAOverlay's head-turn progress. Each test feeds Euler angles
 * through onEulerAngleChanged and advances the main looper so the overlay's animations run. It
 * then counts calls of the success callback or reads drawn pixels. createOverlay builds a fresh
 * overlay before every test, wired to a counter. turn pairs each angle with 700 ms of looper time;
 * tests that pause the Choreographer step frames one at a time instead.
 */
package io.garvetec.kyc.sdk.android.facedetector.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ProgressVAOverlayTest {
    /**
     * Times the overlay reported success during the current test.
     */
    private final AtomicInteger successes = new AtomicInteger();
    private ProgressVAOverlay overlay;

    @Before
    public void createOverlay() {
        this.overlay = new ProgressVAOverlay(RuntimeEnvironment.getApplication(), null);
        // The callback is a Kotlin function, so the lambda returns Unit.INSTANCE; the
        // $android_release suffix is the Java-side name Kotlin gives internal members.
        this.overlay.setOnSuccess$android_release(() -> {
            this.successes.incrementAndGet();
            return Unit.INSTANCE;
        });
    }

    private void turn(Float euler) {
        this.overlay.onEulerAngleChanged(euler);
        idle(700);
    }

    /**
     * Advances the main looper's clock by millis and runs everything that becomes due, animation
     * frames included.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void successNeedsBothSidesTurnedPastTheirMaxima() {
        this.overlay.setProgressLeftMax$android_release(24f);
        this.overlay.setProgressRightMax$android_release(24f);
        turn(45f);
        assertEquals(0, this.successes.get());
        turn(-45f);
        turn(-45f);
        assertEquals(1, this.successes.get());
    }

    @Test
    public void aGradualTurnReachesTheMaximumOnEitherSide() {
        this.overlay.setProgressLeftMax$android_release(24f);
        this.overlay.setProgressRightMax$android_release(24f);
        turn(22f);
        turn(45f);
        turn(-22f);
        turn(-45f);
        assertEquals(1, this.successes.get());
    }

    @Test
    public void progressRunsAlongEachSideFromItsArc() {
        // One frame each time the clock is advanced: the first starts the animation, the second
        // fills the arcs at 700 of 1000 (420 ms), the third draws part of the side lines (833).
        ShadowChoreographer.setPaused(true);
        this.overlay.onEulerAngleChanged(45f);
        idle(100);
        idle(420);
        idle(80);
        // Gives the view the bitmap's size before drawing, so pixel coordinates match.
        this.overlay.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        this.overlay.draw(new Canvas(bitmap));
        // The upper arc ends at y 597 and the lower one at 1131; both lines run towards 864.
        int progress = Color.parseColor("#009688");
        // y 650 lies past the upper arc's end at 597, and 1050 before the lower arc's end at 1131,
        // so both are already filled. 800 is nearer the meeting point at 864 and is still the
        // unfilled dark grey.
        assertEquals(progress, bitmap.getPixel(108, 650));
        assertEquals(progress, bitmap.getPixel(108, 1050));
        assertEquals(Color.DKGRAY, bitmap.getPixel(108, 800));
    }

    @Test
    public void aTurnShortOfTheMaximumStopsAtALowerLevel() {
        // With a maximum of 38, 30 degrees reaches level 70 of 100, which leaves the side undone.
        turn(-45f);
        turn(30f);
        assertEquals(0, this.successes.get());
        // 43 is past the maximum of 38, so the second side completes and success follows.
        turn(43f);
        assertTrue(this.successes.get() > 0);
    }

    @Test
    public void losingTheFaceMidTurnStopsThatTurn() {
        // The face is lost two frames into the 45 turn, so that turn doesn't count, and completing
        // the other side alone gives no success.
        ShadowChoreographer.setPaused(true);
        this.overlay.onEulerAngleChanged(45f);
        idle(100);
        idle(100);
        this.overlay.onEulerAngleChanged(null);
        idle(700);
        this.overlay.onEulerAngleChanged(-45f);
        idle(100);
        idle(700);
        assertEquals(0, this.successes.get());
    }

    @Test
    public void losingTheFaceResetsBothSides() {
        turn(45f);
        turn(null);
        turn(-45f);
        assertEquals(0, this.successes.get());
        // Only the 45 side was cleared by the lost face; turning it again completes both sides.
        turn(45f);
        assertTrue(this.successes.get() > 0);
    }
}
