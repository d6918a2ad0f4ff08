/*
 * End-to-end Robolectric tests of the card-capture and face-liveness plugin hosted in
 * HostActivity. A test may grant the camera and queue synthetic frames in TestFrames, then start
 * the host, send method calls through host.flutter on either of two channels, and pump HostSystem
 * until a reply or a call to Dart appears. Results are checked through reply values, the recorded
 * calls to Dart, the overlay around the snapshot fragment and that fragment's frame history
 * fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import io.flutter.plugin.common.MethodCall;

import java.awt.Color;
import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CardCapturePluginTest {
    /**
     * The tests send methods of either feature on either channel, such as detectFace on CARD and
     * showCardCaptureUI on LIVENESS.
     */
    private static final String LIVENESS = "com.example.app/liveness";
    private static final String CARD = "com.example.app/card_capture";
    /**
     * Card colour and background colour for TestFrames.card.
     */
    private static final Color CARD_BLUE = new Color(21, 101, 192);
    private static final Color LIGHT = new Color(245, 245, 245);

    private TestFrames frames;

    @Before
    public void setUp() throws Exception {
        // Recreated before each test so each test starts with its own frame queue.
        this.frames = new TestFrames();
    }

    private static HostActivity startHost() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private static SnapshotCameraFragment fragment(HostActivity host) {
        // Casts the host's first fragment, which must be the snapshot fragment once card capture
        // has started.
        return (SnapshotCameraFragment) host.getSupportFragmentManager().getFragments().get(0);
    }

    /** Runs until the card screen's fragment has its view, and gives the overlay around it. */
    private static View overlay(HostActivity host, HostSystem system) {
        assertTrue(system.runUntil(() -> !host.getSupportFragmentManager().getFragments().isEmpty()
                && fragment(host).getView() != null, 2000));
        // Show and hide are checked through this parent view's visibility.
        return (View) fragment(host).requireView().getParent();
    }

    private static MethodCall lastCallToDart(HostActivity host) {
        return host.flutter.callsToDart().get(host.flutter.callsToDart().size() - 1);
    }

    @Test
    public void detectFaceRepliesWithTheStillAndTheGif() throws Exception {
        HostSystem.grantCamera();
        // Eight frames with one face in a fixed box: two straight, two turned one way by 0.5, two
        // turned the other way and two straight again.
        for (float turn : new float[]{0f, 0f, 0.5f, 0.5f, -0.5f, -0.5f, 0f, 0f}) {
            this.frames.faces(240, 320, new TestFrames.Face(120, 150, 100, 140, turn));
        }
        HostActivity host = startHost();
        FlutterHost.Reply reply = host.flutter.call(LIVENESS, "detectFace", null);
        // The liveness flow is given 20000 to finish, ten times the 2000 used for quick replies.
        assertTrue(new HostSystem(host).runUntil(reply::answered, 20_000));

        Map<?, ?> answer = (Map<?, ?>) reply.value();
        assertEquals("success", answer.get("status"));
        // The still arrives as Base64 JPEG text that must decode to a bitmap, and the GIF arrives
        // as the path of a non-empty file.
        byte[] jpeg = Base64.decode((String) answer.get("imageBase64"), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        assertTrue(new File((String) answer.get("gifPath")).length() > 0);
    }

    /**
     * No camera is granted, and the test answers the started screen directly through the shadow
     * activity.
     */
    @Test
    public void detectFaceRepliesCanceledOrAnError() {
        HostActivity host = startHost();
        FlutterHost.Reply canceled = host.flutter.call(LIVENESS, "detectFace", null);
        ShadowActivity.IntentForResult screen = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        // A canceled result maps to a map holding only the status.
        assertEquals(Map.of("status", "canceled"), canceled.value());

        FlutterHost.Reply empty = host.flutter.call(CARD, "detectFace", null);
        screen = shadowOf(host).getNextStartedActivityForResult();
        // RESULT_OK with an Intent that has no extras yields the error status and its message,
        // here on the CARD channel.
        shadowOf(host).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Map.of("status", "error", "message", "No result returned"), empty.value());
    }

    @Test
    public void startCardCaptureShowsTheOverlayAndSendsTheCapturedCard() throws Exception {
        HostSystem.grantCamera();
        // Fifty-five identical card frames are more than the 51 the fifty-pair test shows are
        // needed for a capture.
        for (int i = 0; i < 55; i++) {
            this.frames.card(CARD_BLUE, LIGHT);
        }
        HostActivity host = startHost();
        HostSystem system = new HostSystem(host);
        FlutterHost.Reply reply = host.flutter.call(CARD, "startCardCapture", null);
        assertTrue(system.runUntil(reply::answered, 2000));
        // startCardCapture replies as soon as the UI is shown, before any capture happens.
        assertEquals("Card Capture UI shown", reply.value());
        View overlay = overlay(host, system);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        assertTrue(system.runUntil(() -> !host.flutter.callsToDart().isEmpty(), 20_000));
        MethodCall captured = lastCallToDart(host);
        assertEquals("onCardCaptured", captured.method);
        Bitmap snapshot = BitmapFactory.decodeFile(captured.argument("filePath"));
        // The saved snapshot is expected to be 192 x 144, and the capture hides the overlay again.
        assertEquals(192, snapshot.getWidth());
        assertEquals(144, snapshot.getHeight());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /**
     * Without the camera granted, startCardCapture asks for permissions, and the test answers with
     * two denials.
     */
    @Test
    public void refusedCameraSendsPermissionDenied() {
        HostActivity host = startHost();
        FlutterHost.Reply reply = host.flutter.call(CARD, "startCardCapture", null);
        HostSystem system = new HostSystem(host);
        assertTrue(system.runUntil(() -> shadowOf(host).getLastRequestedPermission() != null, 2000));
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Idling the main looper lets any work queued by the denial run before the Dart call is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onPermissionDenied", lastCallToDart(host).method);
        assertTrue(reply.answered());
    }

    @Test
    public void showHideUnknownAndNoActivity() {
        HostActivity host = startHost();
        HostSystem system = new HostSystem(host);
        FlutterHost.Reply start = host.flutter.call(CARD, "startCardCapture", null);
        system.runUntil(start::answered, 2000);
        View overlay = overlay(host, system);

        FlutterHost.Reply hide = host.flutter.call(CARD, "hideCardCaptureUI", null);
        system.runUntil(hide::answered, 2000);
        assertEquals("Card Capture UI hidden", hide.value());
        assertEquals(View.GONE, overlay.getVisibility());
        FlutterHost.Reply show = host.flutter.call(LIVENESS, "showCardCaptureUI", null);
        system.runUntil(show::answered, 2000);
        assertEquals("Card Capture UI shown", show.value());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // An unknown method name gets a notImplemented reply.
        assertEquals("notImplemented", host.flutter.call(CARD, "scanPassport", null).kind());

        // After detaching, the overlay is off the window. New calls then get NO_ACTIVITY on the
        // card channel and ACTIVITY_NULL for detectFace on the liveness channel.
        host.cardCapture.onDetachedFromActivity();
        assertFalse(overlay.isAttachedToWindow());
        assertEquals("NO_ACTIVITY", host.flutter.call(CARD, "startCardCapture", null).value());
        assertEquals("ACTIVITY_NULL", host.flutter.call(LIVENESS, "detectFace", null).value());
    }

    /**
     * Fifty frames form 49 consecutive pairs, which leaves historyIndex at 49 with no capture. The
     * 51st frame adds the 50th pair, and only then is onCardCaptured expected.
     */
    @Test
    public void embedsOnlyAfterFiftySteadyFramePairs() throws Exception {
        HostSystem.grantCamera();
        for (int i = 0; i < 50; i++) {
            this.frames.card(CARD_BLUE, LIGHT);
        }
        HostActivity host = startHost();
        HostSystem system = new HostSystem(host);
        host.flutter.call(CARD, "startCardCapture", null);
        overlay(host, system);
        assertTrue(system.runUntil(() -> fragment(host).historyIndex == 49, 20_000));
        // A condition that never holds makes runUntil pump for the full 50, so a capture arriving
        // late would still show up.
        system.runUntil(() -> false, 50);
        assertFalse(fragment(host).snapshotTaken);
        assertTrue(host.flutter.callsToDart().isEmpty());

        this.frames.card(CARD_BLUE, LIGHT);
        assertTrue(system.runUntil(() -> !host.flutter.callsToDart().isEmpty(), 20_000));
        assertEquals("onCardCaptured", lastCallToDart(host).method);
        assertTrue(fragment(host).snapshotTaken);
    }

    @Test
    public void steadyFramesUnlikeTheCardAreNotCaptured() throws Exception {
        HostSystem.grantCamera();
        // A light sheet on a dark table: laid out the other way round from the card.
        for (int i = 0; i < 60; i++) {
            this.frames.card(LIGHT, new Color(30, 30, 30));
        }
        HostActivity host = startHost();
        HostSystem system = new HostSystem(host);
        host.flutter.call(CARD, "startCardCapture", null);
        overlay(host, system);
        // 59 steady frame pairs fill the 50-slot history and wrap round to slot 9.
        assertTrue(system.runUntil(() -> fragment(host).frameHistory[49] && fragment(host).historyIndex == 9, 20_000));
        system.runUntil(() -> false, 50);
        assertFalse(fragment(host).snapshotTaken);
        assertTrue(host.flutter.callsToDart().isEmpty());
    }
}
