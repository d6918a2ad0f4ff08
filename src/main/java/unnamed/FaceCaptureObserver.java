/*
 * Runs a face capture in FaceDetectorActivity and reports the outcome to a Kotlin callback. The
 * observer must be added to the host's lifecycle so that onCreate registers two result launchers,
 * under the keys "FaceDetection" and "VideoCapture". launchFaceDetection works only after that
 * step. A launch stores its callback in faceCallback, and the registry later passes the activity
 * result to handleFaceResult, which turns the returned extras into a CaptureOutcome.
 * handleVideoResult does the same for video, turning a returned path into a VideoCaptureResult for
 * videoCallback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import io.garvetec.kyc.sdk.android.ui.FaceDetectorActivity;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FaceCaptureObserver
implements DefaultLifecycleObserver {
    public ComponentActivity activity;
    public ActivityResultLauncher faceLauncher;
    public Function1 faceCallback;
    public ActivityResultLauncher videoLauncher;
    public Function1 videoCallback;
    public static final Companion COMPANION;

    /**
     * The precisions travel as the int extras "precLeft" and "precRight". The callback replaces
     * any earlier one, so a result goes to the callback of the most recent launch.
     */
    public final void launchFaceDetection(int precLeft, int precRight, Function1 resultCallback) {
        Bundle bundle = new Bundle();
        bundle.putInt("precLeft", precLeft);
        bundle.putInt("precRight", precRight);
        Intent intent = new Intent(this.activity, FaceDetectorActivity.class);
        intent.putExtras(bundle);
        ActivityResultLauncher activityResultLauncher = this.faceLauncher;
        if (activityResultLauncher == null) {
            // Thrown when onCreate has not run yet, so the null assignment below never takes
            // effect.
            Intrinsics.throwUninitializedPropertyAccessException("receiveImage");
            activityResultLauncher = null;
        }
        activityResultLauncher.launch(intent);
        this.faceCallback = resultCallback;
    }

    // Bit 1 of defaults selects the default left precision, bit 2 the default right precision.
    public static void launchFaceDetectionDefault(FaceCaptureObserver observer, int precLeft, int precRight, Function1 resultCallback, int defaults, Object marker) {
        // Example: defaults 2 with precLeft 40 launches with left 40 and right 65. The marker
        // argument is never read.
        observer.launchFaceDetection((defaults & 1) != 0 ? 65 : precLeft, (defaults & 2) != 0 ? 65 : precRight, resultCallback);
    }

    @Override
    public void onCreate(LifecycleOwner lifecycleOwner) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        // ActivityResultRegistry.register with a LifecycleOwner throws once that owner is STARTED,
        // so registration has to happen here in onCreate. Each lambda hands this observer to a
        // static handler.
        ActivityResultLauncher activityResultLauncher = this.activity.getActivityResultRegistry().register("FaceDetection", lifecycleOwner, new ActivityResultContracts.StartActivityForResult(), given -> FaceCaptureObserver.handleFaceResult(this, (ActivityResult) given));
        Intrinsics.checkNotNullExpressionValue(activityResultLauncher, "register(...)");
        this.faceLauncher = activityResultLauncher;
        activityResultLauncher = this.activity.getActivityResultRegistry().register("VideoCapture", lifecycleOwner, new ActivityResultContracts.StartActivityForResult(), given -> FaceCaptureObserver.handleVideoResult(this, (ActivityResult) given));
        Intrinsics.checkNotNullExpressionValue(activityResultLauncher, "register(...)");
        this.videoLauncher = activityResultLauncher;
    }

    static {
        COMPANION = new Companion(null);
    }

    public FaceCaptureObserver(ComponentActivity componentActivityRef) {
        Intrinsics.checkNotNullParameter(componentActivityRef, "activity");
        // Both launchers stay null until onCreate runs.
        this.activity = componentActivityRef;
    }

    /**
     * With a RESULT_OK result and no callback set, nothing happens.
     */
    public static final void handleVideoResult(FaceCaptureObserver observer, ActivityResult activityResult) {
        Intrinsics.checkNotNullParameter(observer, "this$0");
        Intrinsics.checkNotNullParameter(activityResult, "result");
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Function1 videoCallback = observer.videoCallback;
            if (videoCallback == null) return;
            Intent intent = activityResult.getData();
            // unit stays null only when the result carries no Intent, and that case reports
            // Unknown. An Intent without the "VideoCapture" extra, or with a null value under it,
            // reports Empty instead.
            Unit unit = null;
            if (intent != null) {
                handled : {
                    if (intent.getExtras() != null) {
                        Bundle bundle = intent.getExtras();
                        Intrinsics.checkNotNull(bundle);
                        if (bundle.containsKey("VideoCapture")) {
                            Bundle bundle2 = intent.getExtras();
                            Intrinsics.checkNotNull(bundle2);
                            String path = bundle2.getString("VideoCapture", null);
                            if (path != null) {
                                videoCallback.invoke(new VideoCaptureResult.Success(path));
                                break handled;
                            }
                            videoCallback.invoke(new VideoCaptureResult.Empty());
                            break handled;
                        }
                    }
                    videoCallback.invoke(new VideoCaptureResult.Empty());
                }
                unit = Unit.INSTANCE;
            }
            if (unit != null) return;
            videoCallback.invoke(new VideoCaptureResult.Unknown());
        } else {
            // Any result other than OK gave back no video.
            Function1 videoCallback = observer.videoCallback;
            if (videoCallback != null) {
                videoCallback.invoke(new VideoCaptureResult.Empty());
            }
        }
    }

    /**
     * A RESULT_OK result with a callback set decodes the capture. Any other result code reports
     * Cancelled, and an OK result with no callback does nothing.
     */
    public static final void handleFaceResult(FaceCaptureObserver observer, ActivityResult activityResult) {
        Intrinsics.checkNotNullParameter(observer, "this$0");
        Intrinsics.checkNotNullParameter(activityResult, "result");
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Function1 faceCallback = observer.faceCallback;
            if (faceCallback == null) return;
            Intent intent = activityResult.getData();
            // object3 first marks whether a GIF path was found. It is then set to Unit after the
            // labeled block, so only a missing Intent reaches the final NoCapture call.
            File file = null;
            Object object3 = null;
            if (intent != null) {
                handled : {
                    if (intent.getExtras() != null) {
                        Bundle bundle = intent.getExtras();
                        Intrinsics.checkNotNull(bundle);
                        if (bundle.containsKey("CapturedImage")) {
                            Bitmap bitmap;
                            Bundle bundle2 = intent.getExtras();
                            Intrinsics.checkNotNull(bundle2);
                            String imagePath = bundle2.getString("CapturedImage", null);
                            Bundle bundle3 = intent.getExtras();
                            Intrinsics.checkNotNull(bundle3);
                            String gifPath = bundle3.getString("CapturedGIF", null);
                            if (imagePath != null) {
                                Intrinsics.checkNotNull(imagePath);
                                // decodeFile returns null for a file it cannot decode, yet the
                                // image file is still deleted. The GIF file is left on disk and
                                // handed over as a File.
                                bitmap = BitmapFactory.decodeFile(imagePath);
                                File imageFile = new File(imagePath);
                                if (imageFile.exists()) {
                                    imageFile.delete();
                                }
                            } else {
                                bitmap = null;
                            }
                            if (gifPath != null) {
                                Intrinsics.checkNotNull(gifPath);
                                file = new File(gifPath);
                                object3 = file;
                            }
                            // The order of checks is both, then image alone, then GIF alone. For
                            // example, an undecodable image plus a GIF path yields Gif(file), not
                            // ImageAndGif.
                            if (bitmap != null && object3 != null) {
                                faceCallback.invoke(new CaptureOutcome.ImageAndGif(bitmap, file));
                                break handled;
                            }
                            if (bitmap != null) {
                                faceCallback.invoke(new CaptureOutcome.Image(bitmap));
                                break handled;
                            }
                            if (object3 != null) {
                                faceCallback.invoke(new CaptureOutcome.Gif(file));
                                break handled;
                            }
                            faceCallback.invoke(new CaptureOutcome.NoCapture());
                            break handled;
                        }
                    }
                    faceCallback.invoke(new CaptureOutcome.NoCapture());
                }
                object3 = Unit.INSTANCE;
            }
            if (object3 != null) return;
            faceCallback.invoke(new CaptureOutcome.NoCapture());
        } else {
            Function1 faceCallback = observer.faceCallback;
            if (faceCallback != null) {
                faceCallback.invoke(new CaptureOutcome.Cancelled());
            }
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
