package io.garvetec.kyc.sdk.android.facedetector.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressVAOverlayTest {
    private final AtomicInteger successes = new AtomicInteger();
    private ProgressVAOverlay overlay;

    @Before
    public void createOverlay() {
        this.overlay = new ProgressVAOverlay(RuntimeEnvironment.getApplication(), null);
        this.overlay.setOnSuccess$android_release(() -> {
            this.successes.incrementAndGet();
            return Unit.INSTANCE;
        });
    }

    private void turn(Float euler) {
        this.overlay.onEulerAngleChanged(euler);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void successNeedsBothSidesTurnedPastTheirMaxima() {
        this.overlay.setProgressLeftMax$android_release(24f);
        this.overlay.setProgressRightMax$android_release(24f);
        turn(45f);
        assertEquals(0, this.successes.get());
        turn(-45f);
        assertTrue(this.successes.get() > 0);
    }

    @Test
    public void aTurnShortOfTheMaximumStopsAtALowerLevel() {
        // With a maximum of 38, 30 degrees reaches level 70 of 100, which leaves the side undone.
        turn(-45f);
        turn(30f);
        assertEquals(0, this.successes.get());
        turn(43f);
        assertTrue(this.successes.get() > 0);
    }

    @Test
    public void losingTheFaceResetsBothSides() {
        turn(45f);
        turn(null);
        turn(-45f);
        assertEquals(0, this.successes.get());
        turn(45f);
        assertTrue(this.successes.get() > 0);
    }
}
