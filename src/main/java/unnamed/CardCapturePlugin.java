/*
 * Bridges Flutter to a native card-capture screen and to face detection. Both method channels use
 * this plugin as their handler, and onMethodCall dispatches on the method name. startCardCapture
 * rebuilds a hidden full-screen overlay that hosts a SnapshotCameraFragment, then makes the
 * overlay visible, and only after that replies to Dart. A captured file hides the overlay and is
 * pushed to Dart through the card channel. detectFace hands the work to FaceCaptureObserver and
 * turns its outcome into a map reply. The activity and the overlay are set when the plugin
 * attaches to an activity and cleared when it detaches, so every call that touches the UI first
 * checks that an activity is present.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;

import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

/** CardCapturePlugin */
public final class CardCapturePlugin implements FlutterPlugin, MethodCallHandler, ActivityAware, CardCaptureListener {
  /**
   * Both channels share this handler, so each method name is handled the same way on either
   * channel; outgoing callbacks use only cardCaptureChannel.
   */
  private MethodChannel livenessChannel;
  private MethodChannel cardCaptureChannel;
  private ComponentActivity activity;

  /**
   * Lives inside overlayLayout; setupCardCaptureOverlay replaces the pair together and
   * removeOverlay releases them together.
   */
  private SnapshotCameraFragment cardCaptureFragment;
  private FrameLayout overlayLayout;

  /**
   * A new observer is created and added to the activity lifecycle on every attach and reattach.
   */
  private FaceCaptureObserver faceCaptureObserver;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    livenessChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.example.app/liveness");
    livenessChannel.setMethodCallHandler(this);
    
    cardCaptureChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.example.app/card_capture");
    cardCaptureChannel.setMethodCallHandler(this);

  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    // Switching on a null String would throw NullPointerException, so a null method name is
    // answered as not implemented instead.
    if (call.method == null) {
      result.notImplemented();
      return;
    }
    // showCardCaptureUI only makes an existing overlay visible, while startCardCapture rebuilds
    // the overlay before showing it.
    switch (call.method) {
      case "startCardCapture" -> startCardCapture(result);
      case "detectFace" -> detectFace(result);
      case "showCardCaptureUI" -> showCardCaptureUI(result);
      case "hideCardCaptureUI" -> hideCardCaptureUI(result);
      default -> result.notImplemented();
    }
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    Activity binding_activity = binding.getActivity();

    // Activities that are not a ComponentActivity are ignored, and the activity field keeps its
    // previous value.
    if (!(binding_activity instanceof ComponentActivity componentActivity)) {
      return;
    }

    activity = componentActivity;

    faceCaptureObserver = new FaceCaptureObserver(activity);

      if(activity != null)
      {
        var lifecycle = activity.getLifecycle();
        if (lifecycle != null) {
          lifecycle.addObserver(faceCaptureObserver);
        }
      }

  }

  /**
   * If no overlay has been built, this still reports success without showing anything.
   */
  private void showCardCaptureUiOnUi(MethodChannel.Result result) {
    try {
      if (overlayLayout != null) {
        overlayLayout.setVisibility(View.VISIBLE);
      }
      result.success("Card Capture UI shown");
    } catch (Exception e) {
      result.error("UI_ERROR", "Failed to show Card Capture UI", e.getMessage());
    }
  }

  @Override
  public void onDetachedFromActivity() {
    // The overlay is removed before activity is cleared, because removeOverlay needs the activity
    // to reach its fragment manager.
    removeOverlay();
    activity = null;
  }
  
    @Override
    public void onDetachedFromActivityForConfigChanges() {
      // A configuration change also tears the overlay down, so after reattachment startCardCapture
      // must run again before showCardCaptureUI has anything to show.
      removeOverlay();
      activity = null;
    }

  private void startCardCapture(Result result) {
    if (activity == null) {
      result.error("NO_ACTIVITY", "No activity available", null);
      return;
    }
    
    // Reinitialisation is posted to the UI thread because it creates views and commits a fragment
    // transaction.
    activity.runOnUiThread(() -> reinitCardCaptureOnUi(this, result));
  }
  
  /**
   * The reply is sent later from handleDetectionResult, when the observer delivers an outcome.
   */
  private void detectFace(Result result) {
    if (activity == null) {
      result.error("ACTIVITY_NULL", "Activity is null", null);
      return;
    }
    // Mask 3 keeps the default values of both int arguments
    FaceCaptureObserver.launchFaceDetectionDefault(faceCaptureObserver, 0, 0,
        outcome -> handleDetectionResult(result, (CaptureOutcome) outcome), 3, null);
  }
  
  /**
   * startCardCapture calls this with a ReinitResultWrapper, so a success here continues into
   * showing the overlay instead of replying to Dart.
   */
  private void initCardCapture(Result result) {
    ComponentActivity currentActivity = activity;
    if (currentActivity == null) {
      result.error("NO_ACTIVITY", "No activity available", null);
      return;
    }
    
    // The activity is copied into a local so the posted task builds the overlay in this same
    // activity even if the field is cleared before it runs.
    currentActivity.runOnUiThread(() -> setupCardCaptureOverlay(this, currentActivity, result));
  }
  
  /**
   * Hiding uses GONE instead of removing the overlay, so showCardCaptureUI can bring back the same
   * fragment.
   */
  private void hideCardCaptureUI(Result result) {
    if (activity == null) {
      result.error("NO_ACTIVITY", "No activity available", null);
      return;
    }
    
    activity.runOnUiThread(() -> {
      try {
        if (overlayLayout != null) {
          overlayLayout.setVisibility(View.GONE);
        }
        result.success("Card Capture UI hidden");
      } catch (Exception e) {
        result.error("UI_ERROR", "Failed to hide Card Capture UI", e.getMessage());
      }
    });
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    livenessChannel.setMethodCallHandler(null);
    cardCaptureChannel.setMethodCallHandler(null);
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    Activity binding_activity = binding.getActivity();

    if (!(binding_activity instanceof  ComponentActivity componentActivity)) {
      return;
    }

    activity = componentActivity;

    faceCaptureObserver = new FaceCaptureObserver(activity);

      if(activity != null)
      {
          var lifecycle = activity.getLifecycle();
          if (lifecycle != null) {
            lifecycle.addObserver(faceCaptureObserver);
          }
      }

  }


  /**
   * Handles partly built state: each piece is released only if it exists, and any exception is
   * printed instead of thrown, so detaching and rebuilding can go on.
   */
  private void removeOverlay() {
    try {
      // Remove fragment
      if (cardCaptureFragment != null) {
        // commitAllowingStateLoss does not throw if the activity has already saved its state. If
        // the activity is null or is not a FragmentActivity, the reference is dropped without a
        // transaction.
        if (activity instanceof FragmentActivity) {
          ((FragmentActivity) activity)
          .getSupportFragmentManager()
          .beginTransaction()
          .remove(cardCaptureFragment)
          .commitAllowingStateLoss();
        }
        cardCaptureFragment = null;
      }
      
      // Remove layout
      if (overlayLayout != null) {
        // The overlay is emptied and then taken out of its parent, so a later setup does not stack
        // a second overlay on the content view.
        overlayLayout.removeAllViews();
        if (overlayLayout.getParent() instanceof ViewGroup) {
          ((ViewGroup) overlayLayout.getParent()).removeView(overlayLayout);
        }
        overlayLayout = null;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  public void onCardCaptured(@Nullable File imageFile) {
    // A null file is forwarded to Dart as a null filePath.
    String filePath = imageFile != null ? imageFile.getAbsolutePath() : null;

    System.out.println(filePath);
    
    // Send result to Dart layer
    if (activity != null) {
      // Hiding the overlay and notifying Dart happen on the UI thread. When no activity is
      // attached, the capture is not reported.
      activity.runOnUiThread(() -> notifyCardCaptured(this, filePath));
    }
  }
  
  @Override
  public void onPermissionDenied() {
    // Unlike onCardCaptured, this callback and onException call Dart directly, without posting to
    // the UI thread and without changing the overlay.
    cardCaptureChannel.invokeMethod("onPermissionDenied", null);
  }
  
  @Override
  public void onException(@NonNull Exception e) {
    // Only the exception message is sent, and it may be null.
    cardCaptureChannel.invokeMethod("onException",
        MapsKt.mapOf(TuplesKt.to("error", e.getMessage())));
  }

  /**
   * The wrapper passes initialisation errors straight to Dart but turns success into the show
   * step. The catch covers failures thrown while initCardCapture is called.
   */
  private static void reinitCardCaptureOnUi(CardCapturePlugin plugin, MethodChannel.Result result) {
    try {
      // Initialize the card capture layout, then show it once that succeeds
      plugin.initCardCapture(new ReinitResultWrapper(plugin, result));
    } catch (Exception e) {
      result.error("REINIT_ERROR", "Failed to reinitialize", e.getMessage());
    }
  }

  /**
   * Failures in the visibility change itself are reported by showCardCaptureUiOnUi. This catch
   * only covers failures thrown while that step is scheduled.
   */
  private void showCardCaptureAfterReinitOnUi(Result result)
  {
    try {
      showCardCaptureUI(result);
    } catch (Exception e) {
      result.error("START_ERROR", "Failed to start Card capture", e.getMessage());
    }
  }

  /**
   * This is the second step of startCardCapture, reached through ReinitResultWrapper.success. Here
   * result is the original Dart reply, so Dart receives the "shown" message instead of the
   * initialisation message.
   */
  private void showCardCaptureAfterReinit(Result result) {
    if (activity == null) {
      result.error("NO_ACTIVITY", "No activity available", null);
      return;
    }

    // When this is reached from setup, the code is already on the UI thread, so runOnUiThread runs
    // the task immediately instead of queueing it.
    activity.runOnUiThread((() -> {
      showCardCaptureAfterReinitOnUi(result);
    }));
  }

  private void showCardCaptureUI(Result result)  {
    if (activity == null) {
      result.error("NO_ACTIVITY", "No activity available", null);
      return;
    }

    activity.runOnUiThread((() -> {
      showCardCaptureUiOnUi(result);
    }));
  }

  private static void notifyCardCaptured(CardCapturePlugin plugin, String filePath) {
    // The overlay is hidden before Dart is notified, so a capture closes the visible UI while the
    // fragment stays attached for a later show.
    if (plugin.overlayLayout != null) {
      plugin.overlayLayout.setVisibility(View.GONE);
    }

    // Send the captured file path back to Flutter
    plugin.cardCaptureChannel.invokeMethod("onCardCaptured",
        MapsKt.mapOf(TuplesKt.to("filePath", filePath)));
  }

  /**
   * The overlay is built from scratch on every call, replacing any earlier one.
   */
  private static void setupCardCaptureOverlay(CardCapturePlugin plugin, ComponentActivity componentActivity, Result result) {
    try {
      // Remove existing overlay if present
      plugin.removeOverlay();

      plugin.overlayLayout = new FrameLayout(componentActivity);
      // The fragment transaction finds its container by id, so the new layout needs a generated
      // id.
      plugin.overlayLayout.setId(View.generateViewId());
      plugin.overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(  FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      // The overlay starts hidden and becomes visible only through showCardCaptureUI.
      plugin.overlayLayout.setVisibility(View.GONE);

      // The overlay is added to the activity's content root, and MATCH_PARENT makes it cover the
      // app's content.
      ViewGroup rootView = componentActivity.findViewById(android.R.id.content);
      rootView.addView(plugin.overlayLayout);

      if (!(componentActivity instanceof FragmentActivity)) {
        result.error("INVALID_ACTIVITY", "Activity is not a FragmentActivity", null);
        return;
      }

      // commit only schedules the transaction, so setListener and setup below run before the
      // fragment is actually attached.
      plugin.cardCaptureFragment = new SnapshotCameraFragment();

      ((FragmentActivity) componentActivity)
              .getSupportFragmentManager()
              .beginTransaction()
              .replace(plugin.overlayLayout.getId(), plugin.cardCaptureFragment)
              .commit();

      if (plugin.cardCaptureFragment != null) {
        plugin.cardCaptureFragment.setListener(plugin);
      }
      if (plugin.cardCaptureFragment != null) {
        plugin.cardCaptureFragment.setup(0.35f, 500000, 2, true);
      }
      // When result is the wrapper, this success starts the show step, and the message text is
      // discarded.
      result.success("Card Capture SDK initialized with overlay");
    } catch (Exception e) {
      result.error("INIT_ERROR", "Failed to initialize Card Capture SDK", e.getMessage());
    }
  }

  private static Unit handleDetectionResult(Result result, CaptureOutcome captureOutcome) {
    // Only ImageAndGif carries data. The bitmap is JPEG-compressed at quality 100 and sent as
    // Base64 text, and the GIF is sent as a file path.
    if (captureOutcome instanceof CaptureOutcome.ImageAndGif success) {
      // Convert bitmap to base64
      Bitmap bitmap = success.getBitmap();

      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

      // Base64.DEFAULT wraps its output with line breaks, so the string contains newlines.
      String base64Image = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

      result.success(MapsKt.mapOf(
              TuplesKt.to("status", "success"),
              TuplesKt.to("imageBase64", base64Image),
              TuplesKt.to("gifPath", success.getGif().getPath())
      ));
    } else if (captureOutcome instanceof CaptureOutcome.Cancelled) {
      result.success(MapsKt.mapOf(TuplesKt.to("status", "canceled")));
    } else if (captureOutcome instanceof CaptureOutcome.NoCapture) {
      result.success(MapsKt.mapOf(
              TuplesKt.to("status", "error"),
              TuplesKt.to("message", "No result returned")
      ));
    } else if (captureOutcome instanceof CaptureOutcome.Image || captureOutcome instanceof CaptureOutcome.Gif) {
      // These states send no reply
    } else {
      // An outcome of any other subtype throws on the thread that delivered it.
      throw new NoWhenBranchMatchedException();
    }

    // Returning Unit lets this method serve as the Kotlin function passed to
    // launchFaceDetectionDefault.
    return Unit.INSTANCE;
  }

  private static void onReinitComplete(CardCapturePlugin plugin, Result result) {
    plugin.showCardCaptureAfterReinit(result);
  }

  /**
   * Adapts the Dart reply for startCardCapture: success is turned into the show step on the
   * original result, while error and notImplemented pass through unchanged.
   */
  private static final class ReinitResultWrapper implements Result {
    private final CardCapturePlugin plugin;
    private final Result result;

    ReinitResultWrapper(CardCapturePlugin plugin, Result result) {
      this.plugin = plugin;
      this.result = result;
    }

    @Override
    public void success(Object value) {
      // The success value is ignored.
      onReinitComplete(plugin, result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      result.error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void notImplemented() {
      result.notImplemented();
    }
  }
}
