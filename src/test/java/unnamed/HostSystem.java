package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * What Android does around the activities under Robolectric: runs the main looper, starts the
 * activities that are asked for and hands their results back, and draws the top window as the
 * screen would.
 */
public final class HostSystem {
    private final Deque<Activity> activities = new ArrayDeque<>();
    private final Map<Activity, Launch> launches = new HashMap<>();

    private record Launch(ActivityController<? extends Activity> controller, Intent intent) {
    }

    public HostSystem(Activity root) {
        this.activities.push(root);
    }

    /** The activity in front. */
    public Activity top() {
        return this.activities.peek();
    }

    /** The user grants the camera and the microphone. */
    public static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Runs until the condition holds; false if it does not within the steps. */
    public boolean runUntil(BooleanSupplier condition, int maxSteps) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < maxSteps; i++) {
            startAndFinish();
            View window = top().getWindow().getDecorView();
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            if (looper.isIdle()) {
                // Gives the threads of the code under test real time as well.
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                looper.idleFor(Duration.ofMillis(50));
            } else {
                looper.runOneTask();
            }
        }
        return condition.getAsBoolean();
    }

    public static boolean runUntil(Activity activity, BooleanSupplier condition, int maxSteps) {
        return new HostSystem(activity).runUntil(condition, maxSteps);
    }

    private void startAndFinish() {
        Activity top = top();
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        // An intent without a component, such as a permission request, is the user's to answer.
        if (next != null && next.intent.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next.intent).setup();
                this.activities.push(controller.get());
                this.launches.put(controller.get(), new Launch(controller, next.intent));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        Launch launch = this.launches.get(top);
        if (launch != null && top.isFinishing()) {
            this.activities.pop();
            this.launches.remove(top);
            shadowOf(top()).receiveResult(launch.intent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            launch.controller().pause().stop().destroy();
        }
    }
}
