/*
 * Robolectric tests of PermissionManager.checkPermission for the camera-and-microphone type,
 * driven through a host activity and the PermissionActivity screen it starts. Permissions already
 * granted answer the callback at once. Otherwise the test builds the screen from the intent the
 * host started, presses its button, answers the system request, and hands the screen's result back
 * to the host. The callback's two arguments are collected in results, so each test compares them
 * as one list.
 */
package io.garvetec.kyc.sdk.android.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.garvetec.kyc.sdk.android.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    /**
     * Granted together for the already-granted case, and answered together by answer.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public static class HostActivity extends AppCompatActivity {
        /**
         * Built in a field initializer, so it exists as soon as the activity instance does, before
         * setup runs the lifecycle.
         */
        final PermissionManager permissionManager = new PermissionManager(this);
        /**
         * Receives granted and then type on each callback, in that order.
         */
        final List<Object> results = new ArrayList<>();

        void check() {
            this.permissionManager.checkPermission(PermissionManager.PermissionType.CAMERA_VIDEO, (granted, type) -> {
                this.results.add(granted);
                this.results.add(type);
                return Unit.INSTANCE;
            });
        }
    }

    private static HostActivity startHost() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class);
        // Set before setup because an AppCompatActivity needs an AppCompat theme when its
        // lifecycle starts.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** Starts the permission screen that the host asked for and presses its button. */
    private static PermissionActivity pressButton(Intent intent) {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        screen.findViewById(R.id.actionButton).performClick();
        // Runs the main looper so the click's queued work, the permission request included, has
        // happened before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void answer(PermissionActivity screen, int grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(request);
        // Robolectric doesn't deliver the system answer, so the result is handed in directly; the
        // same grant value goes to both requested permissions.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant, grant});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void returnResult(HostActivity host, Intent intent, PermissionActivity screen) {
        // The screen must have finished; its result code and intent are then delivered to the host
        // as the answer to intent.
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedPermissionsAnswerAtOnceWithoutTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        HostActivity host = startHost();
        host.check();
        assertEquals(List.of(true, PermissionManager.PermissionType.CAMERA_VIDEO), host.results);
        // No activity was started, so the screen was skipped entirely.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void screenShowsTheTypeAndGrantingReturnsOk() {
        HostActivity host = startHost();
        host.check();
        // The callback stays silent until the screen's result comes back.
        assertTrue(host.results.isEmpty());
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        // The type travels in the PERMISSION_TYPE extra, and the test expects 0 for CAMERA_VIDEO;
        // -1 is only the fallback if the extra is missing.
        assertEquals(0, intent.getIntExtra("PERMISSION_TYPE", -1));

        PermissionActivity screen = pressButton(intent);
        assertEquals(screen.getString(R.string.cameraVideoPermissionTitle), ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals(screen.getString(R.string.cameraVideoPermissionMessage), ((TextView) screen.findViewById(R.id.message)).getText().toString());
        // Granting in the shadow application as well means any permission check after the result
        // sees them granted, not only the result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        answer(screen, PackageManager.PERMISSION_GRANTED);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        returnResult(host, intent, screen);
        assertEquals(List.of(true, PermissionManager.PermissionType.CAMERA_VIDEO), host.results);
    }

    @Test
    public void refusalThatMayBeAskedAgainReturnsFalse() {
        HostActivity host = startHost();
        host.check();
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PermissionActivity screen = pressButton(intent);
        // Allowing a rationale marks the refusal as one that may be asked again, so no dialog
        // appears and the screen finishes cancelled.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        answer(screen, PackageManager.PERMISSION_DENIED);
        assertNull(ShadowDialog.getLatestDialog());

        returnResult(host, intent, screen);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(List.of(false, PermissionManager.PermissionType.CAMERA_VIDEO), host.results);
    }

    @Test
    public void refusalForGoodShowsTheProhibitedDialog() {
        HostActivity host = startHost();
        host.check();
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PermissionActivity screen = pressButton(intent);
        // Without the rationale flags the refusal counts as final: the screen stays open under the
        // prohibited-permission dialog and finishes only once it is dismissed.
        answer(screen, PackageManager.PERMISSION_DENIED);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.permissionProhibitedMessage), message.getText().toString());
        assertFalse(screen.isFinishing());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        returnResult(host, intent, screen);
        assertEquals(List.of(false, PermissionManager.PermissionType.CAMERA_VIDEO), host.results);
    }

    @Test
    public void screenWithoutATypeFinishes() {
        // Started with no type extra, the screen finishes during setup and never gives its button
        // a listener.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertFalse(screen.findViewById(R.id.actionButton).hasOnClickListeners());
    }
}
