/*
 * Runs a timed face-capture screen. Once the camera permission is granted, a blurred preview from
 * the front lens is shown under a numeric countdown. When the countdown ends, the preview is
 * rebound without blur together with an image-analysis use case that passes each frame and the
 * overlay to a face processor. The processor's face-state callback drives the status text and the
 * overlay's angle input. The overlay's success callback and the processor's file callback each
 * supply half of the result; whichever arrives second returns the file paths and finishes.
 * captureReady stays false from each resume until the countdown reaches zero, and onPause cancels
 * the countdown and stops the processor.
 */
package io.garvetec.kyc.sdk.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Image;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.media3.effect.Media3Effect;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.effect.GaussianBlur;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import io.garvetec.kyc.sdk.android.R;
import io.garvetec.kyc.sdk.android.facedetector.graphic.GraphicOverlay;
import io.garvetec.kyc.sdk.android.facedetector.graphic.ProgressVAOverlay;
import io.garvetec.kyc.sdk.android.permission.PermissionManager;

import java.io.File;
import java.util.concurrent.Executor;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.CameraProviderViewModel;
import unnamed.FaceProcessor;
import unnamed.ImageProcessor;

public final class FaceDetectorActivity extends AppCompatActivity {
    public static final String TAG;
    public static final Companion companion = new Companion(null);
    /**
     * Created in a field initializer with this activity, before onCreate; onResume uses it to ask
     * for the camera and video permission.
     */
    public PermissionManager permissionManager = new PermissionManager(this);
    public ProcessCameraProvider cameraProvider;
    public Preview preview;
    public ImageAnalysis imageAnalysis;
    public PreviewView previewView;
    public TextView statusText;
    public CircularProgressIndicator progressIndicator;
    public ProgressVAOverlay progressOverlay;
    public Media3Effect media3Effect;
    public ImageProcessor imageProcessor;
    public CameraSelector cameraSelector;
    /**
     * Still at its default 0 when the constructor builds the selector, which in CameraX is the
     * front lens; analyzeFrame also treats 0 as a mirrored source.
     */
    public int lensFacing;
    public final FaceDetectorOptions detectorOptions;
    /**
     * Default 40, replaced in onCreate by the intent extras precLeft and precRight; onCreate
     * scales each by 6/10 into the overlay's maximum, so 40 gives 24.0.
     */
    public int precisionLeft;
    public int precisionRight;
    /**
     * Set true once initDetection has built the analysis use case; analyzeFrame updates the
     * overlay's source size only while it is true, but passes frames to the processor either way.
     */
    public boolean analysisEnabled;
    public TextView countdownText;
    /**
     * Digit the countdown shows; restartCountdown resets it to countdownStart (4) and each
     * finished step subtracts one, so 4, 3, 2 and 1 are shown and 0 starts detection.
     */
    public int remainingCount;
    public final int countdownStart;
    public CountDownTimer countdownTimer;
    /** The running countdown step; onPause cancels it and a restart replaces it. */
    public AnimatorSet countdownAnimator;
    /**
     * Image file first and GIF file second, as reported by the processor; deliverResult needs it
     * non-null together with faceCaptured.
     */
    public Pair capturedFiles;
    public CardView resultCard;
    /**
     * The difference pauseDelay minus animationDuration, 1500 - 1200 = 300 ms, is the wait after
     * each countdown step's animation ends; animationDuration also sets the animator lengths.
     */
    public final long pauseDelay;
    public final long animationDuration;
    /**
     * Set by the overlay's success callback; after that, the face-state callback keeps the success
     * message and updateResultVisibility may show the card.
     */
    public boolean faceCaptured;
    public Camera camera;
    /**
     * False from each onResume until the countdown reaches zero; initDetection does nothing while
     * it is false.
     */
    public boolean captureReady;

    static {
        String simpleName = FaceDetectorActivity.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "getSimpleName(...)");
        TAG = simpleName;
    }

    /**
     * Fields with no initializer are read at their defaults here, so the selector is built for
     * lensFacing 0.
     */
    public FaceDetectorActivity() {
        CameraSelector selector = new CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build();
        Intrinsics.checkNotNullExpressionValue(selector, "build(...)");
        this.cameraSelector = selector;
        // These numeric performance, landmark and classification modes, with tracking on, are
        // passed to every FaceProcessor this activity creates.
        FaceDetectorOptions options = new FaceDetectorOptions.Builder()
                .setPerformanceMode(2)
                .setLandmarkMode(1)
                .setClassificationMode(1)
                .enableTracking()
                .build();
        Intrinsics.checkNotNullExpressionValue(options, "build(...)");
        this.detectorOptions = options;
        this.precisionLeft = 40;
        this.precisionRight = 40;
        this.remainingCount = 4;
        this.countdownStart = 4;
        this.pauseDelay = 1500L;
        this.animationDuration = 1200L;
    }

    /**
     * Starts face detection. It needs a camera provider and a finished countdown, replaces any
     * earlier analysis use case and processor, and binds the preview together with a new analysis
     * use case; tickCountdown calls it when the count reaches zero.
     */
    private final void initDetection() {
        if (this.cameraProvider == null || !this.captureReady) {
            return;
        }
        // Unbinding the old analysis and stopping the old processor first means a repeated call
        // leaves only one analyzer feeding one processor.
        if (this.imageAnalysis != null) {
            ProcessCameraProvider cameraProvider = this.cameraProvider;
            Intrinsics.checkNotNull(cameraProvider);
            cameraProvider.unbind(this.imageAnalysis);
        }
        if (this.imageProcessor != null) {
            ImageProcessor imageProcessor = this.imageProcessor;
            Intrinsics.checkNotNull(imageProcessor);
            imageProcessor.stop();
        }
        ProgressVAOverlay progressVAOverlay = this.progressOverlay;
        Intrinsics.checkNotNull(progressVAOverlay);
        // Success from the overlay marks the face as captured; deliverResult finishes only if the
        // processor has already reported its files, otherwise the file callback finishes later.
        progressVAOverlay.setOnSuccess$android_release(() -> {
            this.faceCaptured = true;
            deliverResult();
            this.statusText.setText(getResources().getString(R.string.captureSuccess));
            this.statusText.setTextColor(Color.WHITE);
            this.progressOverlay.onEulerAngleChanged(0.0f);
            return Unit.INSTANCE;
        });
        try {
            // The processor reports three things through callbacks: the captured files, a face
            // state, and whether it is capturing.
            this.imageProcessor = new FaceProcessor(this, this.detectorOptions, 0.0f, 0.0f, null,
                    (image, gif) -> {
                        // Either this callback or the overlay's success callback may come second;
                        // only the deliverResult call that finds both halves set finishes the
                        // activity.
                        this.capturedFiles = new Pair(image, gif);
                        deliverResult();
                        return Unit.INSTANCE;
                    },
                    faceState -> {
                        // Before success, each state sets its message and its text and background
                        // colors; no face and multiple faces pass null to the overlay's angle
                        // input, the other three states pass 0. After success, the success message
                        // is kept whatever the state.
                        if (!this.faceCaptured) {
                            switch (faceState) {
                                case FACE_NONE:
                                    this.statusText.setText(getResources().getString(R.string.noFace));
                                    this.statusText.setTextColor(ContextCompat.getColor(this, R.color.errorText));
                                    this.statusText.setBackgroundColor(ContextCompat.getColor(this, R.color.errorBackground));
                                    this.progressOverlay.onEulerAngleChanged(null);
                                    break;
                                case FACE_SINGLE:
                                    this.statusText.setText(getResources().getString(R.string.singleFace));
                                    this.statusText.setTextColor(ContextCompat.getColor(this, R.color.successText));
                                    this.statusText.setBackgroundColor(ContextCompat.getColor(this, R.color.successBackground));
                                    this.progressOverlay.onEulerAngleChanged(0.0f);
                                    break;
                                case FACE_MULTIPLE:
                                    this.statusText.setText(getResources().getString(R.string.multipleFaces));
                                    this.statusText.setTextColor(ContextCompat.getColor(this, R.color.errorText));
                                    this.statusText.setBackgroundColor(ContextCompat.getColor(this, R.color.errorBackground));
                                    this.progressOverlay.onEulerAngleChanged(null);
                                    break;
                                case FACE_WRONG_POSITION:
                                    this.statusText.setText(getResources().getString(R.string.wrongPosition));
                                    this.statusText.setTextColor(ContextCompat.getColor(this, R.color.warningText));
                                    this.statusText.setBackgroundColor(ContextCompat.getColor(this, R.color.warningBackground));
                                    this.progressOverlay.onEulerAngleChanged(0.0f);
                                    break;
                                case FACE_OUTSIDE_BOX:
                                    this.statusText.setText(getResources().getString(R.string.outsideBox));
                                    this.statusText.setTextColor(ContextCompat.getColor(this, R.color.warningText));
                                    this.statusText.setBackgroundColor(ContextCompat.getColor(this, R.color.warningBackground));
                                    this.progressOverlay.onEulerAngleChanged(0.0f);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            this.statusText.setText(getResources().getString(R.string.captureSuccess));
                            this.statusText.setTextColor(Color.WHITE);
                            this.progressOverlay.onEulerAngleChanged(0.0f);
                        }
                        return Unit.INSTANCE;
                    },
                    capturing -> {
                        // runOnUiThread puts the card change on the UI thread, whichever thread
                        // delivers the callback.
                        runOnUiThread(() -> updateResultVisibility(capturing));
                        return Unit.INSTANCE;
                    }, 28, null);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Can not create image processor: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // Frames are analysed on the main executor, so analyzeFrame and the processor's process
        // call run on the UI thread.
        ImageAnalysis analysis = new ImageAnalysis.Builder().build();
        this.imageAnalysis = analysis;
        this.analysisEnabled = true;
        if (analysis != null) {
            analysis.setAnalyzer(ContextCompat.getMainExecutor(this),
                    imageProxy -> analyzeFrame(FaceDetectorActivity.this, imageProxy));
        }
        try {
            // If no preview exists yet, bindCamera is tried once; when it still leaves none, for
            // example because previewView is missing, detection is not bound.
            if (this.preview == null) {
                bindCamera$default(this, false, 1, null);
                if (this.preview == null) {
                    return;
                }
            }
            ProcessCameraProvider cameraProvider2 = this.cameraProvider;
            Intrinsics.checkNotNull(cameraProvider2);
            // Binding failures are swallowed, leaving the screen without detection and showing no
            // message.
            cameraProvider2.bindToLifecycle(this, this.cameraSelector, this.preview, this.imageAnalysis);
        } catch (Exception unused) {
        }
    }

    /**
     * Analyzer for each frame. It gives the overlay the upright frame size and the mirroring flag,
     * then hands the frame and the overlay to the processor; the processor is called even when
     * analysisEnabled is false.
     */
    public static final void analyzeFrame(FaceDetectorActivity activity, ImageProxy imageProxy) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(imageProxy, "imageProxy");
        if (activity.analysisEnabled) {
            int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
            Image image = imageProxy.getImage();
            if (image != null) {
                boolean mirrored = activity.lensFacing == 0;
                // A 90 or 270 degree rotation swaps the sides, so a 640x480 image gives width 480
                // and height 640; at 0 or 180 degrees it stays 640x480.
                int width = (rotationDegrees == 90 || rotationDegrees == 270)
                        ? image.getHeight()
                        : image.getWidth();
                int height = (rotationDegrees == 90 || rotationDegrees == 270)
                        ? image.getWidth()
                        : image.getHeight();
                GraphicOverlay graphicOverlay = activity.progressOverlay;
                Intrinsics.checkNotNull(graphicOverlay);
                graphicOverlay.setImageSourceInfo(width, height, mirrored);
            }
        }
        try {
            // The processor may throw MlKitException without declaring it.
            if (false) {
                throw (MlKitException) null;
            }
            ImageProcessor imageProcessor = activity.imageProcessor;
            Intrinsics.checkNotNull(imageProcessor);
            ProgressVAOverlay progressVAOverlay = activity.progressOverlay;
            Intrinsics.checkNotNull(progressVAOverlay);
            imageProcessor.process(imageProxy, progressVAOverlay);
        } catch (MlKitException e) {
            String localizedMessage = e.getLocalizedMessage();
            new StringBuilder().append("Failed to process image. Error: ").append(localizedMessage);
            imageProxy.close();
        }
    }

    /**
     * Default-argument bridge: bit 1 of mask means handleEmoji was omitted, and it becomes false.
     * Every call in this class passes mask 1, so those calls bind without blur.
     */
    public static void bindCamera$default(FaceDetectorActivity faceDetectorActivity, boolean handleEmoji, int mask, Object marker) {
        if ((mask & 1) != 0) {
            handleEmoji = false;
        }
        faceDetectorActivity.bindCamera(handleEmoji);
    }

    /**
     * Rebinds the camera to show only a fresh preview on previewView, with a Gaussian blur when
     * handleEmoji is true; it returns without change if the provider or previewView is missing.
     */
    public final void bindCamera(boolean handleEmoji) {
        if (this.cameraProvider == null || this.previewView == null) {
            return;
        }
        ProcessCameraProvider cameraProvider = this.cameraProvider;
        Intrinsics.checkNotNull(cameraProvider);
        // unbindAll also removes any analysis use case, so detection stops until initDetection
        // binds analysis again.
        cameraProvider.unbindAll();
        Preview newPreview = new Preview.Builder().build();
        this.preview = newPreview;
        Intrinsics.checkNotNull(newPreview);
        PreviewView previewView = this.previewView;
        Intrinsics.checkNotNull(previewView);
        newPreview.setSurfaceProvider(previewView.getSurfaceProvider());
        UseCaseGroup.Builder useCaseGroupBuilder = new UseCaseGroup.Builder()
                .addUseCase(this.preview);
        Intrinsics.checkNotNullExpressionValue(useCaseGroupBuilder, "addUseCase(...)");
        // The blurred preview is bound when the provider arrives in observeCameraProvider, during
        // the countdown; tickCountdown binds the unblurred one when the count reaches zero.
        if (handleEmoji) {
            // Blurs the camera preview.
            Media3Effect media3Effect = this.media3Effect;
            // A null media3Effect throws an uninitialized-property exception here; onCreate sets
            // it before any camera bind.
            if (media3Effect == null) {
                Intrinsics.throwUninitializedPropertyAccessException("media3Effect");
                media3Effect = null;
            }
            media3Effect.setEffects(CollectionsKt.listOf(new GaussianBlur(10.0f)));
            Media3Effect media3Effect2 = this.media3Effect;
            if (media3Effect2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("media3Effect");
                media3Effect2 = null;
            }
            useCaseGroupBuilder.addEffect(media3Effect2);
        }
        // The returned camera handle is stored; a bind failure is swallowed and leaves the
        // previous value in place.
        try {
            ProcessCameraProvider cameraProvider2 = this.cameraProvider;
            Intrinsics.checkNotNull(cameraProvider2);
            CameraSelector cameraSelector = this.cameraSelector;
            UseCaseGroup useCaseGroup = useCaseGroupBuilder.build();
            Intrinsics.checkNotNullExpressionValue(useCaseGroup, "build(...)");
            this.camera = cameraProvider2.bindToLifecycle(this, cameraSelector, useCaseGroup);
        } catch (Exception unused) {
        }
    }

    /**
     * Returns the capture only when both faceCaptured and capturedFiles are set. A path is added
     * only for a file that is non-null and exists, so a missing GIF yields an intent with just
     * CapturedImage.
     */
    public final void deliverResult() {
        Pair files = this.capturedFiles;
        if (files == null || !this.faceCaptured) {
            return;
        }
        Bundle bundle = new Bundle();
        File file = (File) files.getFirst();
        if (file != null && file.exists()) {
            bundle.putString("CapturedImage", file.getPath());
        }
        File file2 = (File) files.getSecond();
        if (file2 != null && file2.exists()) {
            bundle.putString("CapturedGIF", file2.getPath());
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // -1 is Activity.RESULT_OK, and finish closes the screen right after.
        setResult(-1, intent);
        finish();
    }

    /**
     * Reached through runOnUiThread from the processor's capturing callback.
     */
    public final void updateResultVisibility(boolean capturing) {
        // The card is VISIBLE only while capturing after a success. Otherwise it is GONE.
        if (capturing && this.faceCaptured) {
            CardView cardView = this.resultCard;
            Intrinsics.checkNotNull(cardView);
            cardView.setVisibility(View.VISIBLE);
        } else {
            CardView cardView2 = this.resultCard;
            Intrinsics.checkNotNull(cardView2);
            cardView2.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the countdown from countdownStart. It does not cancel a running step, but
     * tickCountdown replaces countdownAnimator, so the old step's end handler stops its chain.
     */
    public final void restartCountdown() {
        TextView textView = this.countdownText;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        CountDownTimer countDownTimer = this.countdownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // With countdownStart 4, the first step shows 4.
        this.remainingCount = this.countdownStart;
        TextView textView2 = this.countdownText;
        if (textView2 != null) {
            // Size and alpha are reset because the previous tick left the text scaled and faded
            // out.
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        }
        TextView textView3 = this.countdownText;
        if (textView3 != null) {
            textView3.setAlpha(1.0f);
        }
        TextView textView4 = this.countdownText;
        if (textView4 != null) {
            textView4.setText(String.valueOf(this.remainingCount));
        }
        tickCountdown();
    }

    /**
     * One countdown step. At zero it rebinds an unblurred preview, swaps the countdown for the
     * status text, sets captureReady and starts detection; otherwise it animates the current digit
     * and, once that animation ends, schedules the next step.
     */
    public final void tickCountdown() {
        if (this.remainingCount < 1) {
            bindCamera$default(this, false, 1, null);
            TextView textView = this.countdownText;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            View view = this.statusText;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            this.captureReady = true;
            initDetection();
            return;
        }
        TextView textView2 = this.countdownText;
        if (textView2 != null) {
            textView2.setText(String.valueOf(this.remainingCount));
        }
        TextView textView3 = this.countdownText;
        if (textView3 != null) {
            textView3.setTextSize(2, 12.0f);
        }
        TextView textView4 = this.countdownText;
        if (textView4 != null) {
            textView4.setAlpha(1.0f);
        }
        TextView textView5 = this.countdownText;
        Intrinsics.checkNotNull(textView5);
        // Scale grows from 1 to 4.6 over 1200/3 = 400 ms with overshoot, while alpha fades from 1
        // to 0 over 1200/4 = 300 ms after a 300 ms delay, so the set ends at about 600 ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(textView5, "scaleX", 1.0f, 4.6f);
        TextView textView6 = this.countdownText;
        Intrinsics.checkNotNull(textView6);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(textView6, "scaleY", 1.0f, 4.6f);
        scaleXAnimator.setDuration(this.animationDuration / 3);
        scaleYAnimator.setDuration(this.animationDuration / 3);
        scaleXAnimator.setInterpolator(new OvershootInterpolator());
        scaleYAnimator.setInterpolator(new OvershootInterpolator());
        TextView textView7 = this.countdownText;
        Intrinsics.checkNotNull(textView7);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(textView7, "alpha", 1.0f, 0.0f);
        fadeAnimator.setDuration(this.animationDuration / 4);
        fadeAnimator.setStartDelay(this.animationDuration / 4);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, fadeAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            private final void tick(FaceDetectorActivity activity) {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.tickCountdown();
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                Intrinsics.checkNotNullParameter(animation, "animation");
                super.onAnimationEnd(animation, isReverse);
                // A step that was cancelled or replaced ends its chain here.
                if (FaceDetectorActivity.this.countdownAnimator != animation) {
                    return;
                }
                // The count drops after each step ends, so the next call shows the next digit;
                // when it reaches 0, the next call starts detection.
                FaceDetectorActivity.this.remainingCount = FaceDetectorActivity.this.remainingCount - 1;
                TextView textView8 = FaceDetectorActivity.this.countdownText;
                if (textView8 != null) {
                    final FaceDetectorActivity faceDetectorActivity = FaceDetectorActivity.this;
                    // The next step runs 300 ms later, and only if no pause or restart has
                    // replaced countdownAnimator in the meantime, so a posted step from a stale
                    // chain does nothing.
                    textView8.postDelayed(() -> {
                        if (faceDetectorActivity.countdownAnimator == animation) {
                            tick(faceDetectorActivity);
                        }
                    },
                            (faceDetectorActivity.pauseDelay - faceDetectorActivity.animationDuration));
                }
            }
        });
        // Stored before start so that onAnimationEnd's identity check matches this set.
        this.countdownAnimator = animatorSet;
        animatorSet.start();
    }

    /**
     * Sets up the layout, the blur effect and the views, reads the precision extras, and hides the
     * status text until detection starts; the camera is bound only after the permission is granted
     * in onResume.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_face_detector);
        // Pads the root by the system bar insets, since edge-to-edge drawing otherwise places
        // content under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        Executor mainExecutor = ContextCompat.getMainExecutor(getApplicationContext());
        Intrinsics.checkNotNullExpressionValue(mainExecutor, "getMainExecutor(...)");
        // Created here so that bindCamera(true) can apply it; its error listener ignores every
        // error.
        this.media3Effect = new Media3Effect(applicationContext, 3, mainExecutor, FaceDetectorActivity::onCameraProviderError);
        View foundStatusText = findViewById(R.id.statusText);
        this.statusText = (TextView) foundStatusText;
        // A missing view asks the activity to finish, but onCreate still runs to its end.
        if (foundStatusText == null) {
            finish();
        }
        View foundPreviewView = findViewById(R.id.previewView);
        this.previewView = (PreviewView) foundPreviewView;
        if (foundPreviewView == null) {
            finish();
        }
        View foundOverlay = findViewById(R.id.progressOverlay);
        this.progressOverlay = (ProgressVAOverlay) foundOverlay;
        if (foundOverlay == null) {
            finish();
        }
        View foundIndicator = findViewById(R.id.progressIndicator);
        this.progressIndicator = (CircularProgressIndicator) foundIndicator;
        if (foundIndicator == null) {
            finish();
        }
        View foundCard = findViewById(R.id.resultCard);
        this.resultCard = (CardView) foundCard;
        if (foundCard == null) {
            finish();
        }
        View foundCountdownText = findViewById(R.id.countdownText);
        this.countdownText = (TextView) foundCountdownText;
        if (foundCountdownText == null) {
            finish();
        }
        Intent intent = getIntent();
        if (intent != null) {
            BaseBundle extras = intent.getExtras();
            if (extras != null) {
                // Extras replace the defaults only when present; an intent without extras keeps 40
                // for both sides.
                this.precisionLeft = extras.getInt("precLeft", 40);
                this.precisionRight = extras.getInt("precRight", 40);
            }
        }
        ProgressVAOverlay progressVAOverlay = this.progressOverlay;
        Intrinsics.checkNotNull(progressVAOverlay);
        // The overlay maximum is 6/10 of the precision, so precLeft 50 gives 30.0.
        progressVAOverlay.setProgressLeftMax$android_release(this.precisionLeft * 6.0f / 10.0f);
        ProgressVAOverlay progressVAOverlay2 = this.progressOverlay;
        Intrinsics.checkNotNull(progressVAOverlay2);
        progressVAOverlay2.setProgressRightMax$android_release(this.precisionRight * 6.0f / 10.0f);
        View view = this.statusText;
        if (view != null) {
            // Status text is INVISIBLE rather than GONE, so it keeps its space until the
            // countdown ends.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gets the camera provider LiveData from a ViewModel scoped to this activity. Each value it
     * delivers is stored and then used to bind a blurred preview; a null value finishes the
     * activity.
     */
    private final void observeCameraProvider() {
        ViewModelProvider.AndroidViewModelFactory.Companion factory = ViewModelProvider.AndroidViewModelFactory.Companion;
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication(...)");
        ViewModelProvider.AndroidViewModelFactory viewModelFactory = factory.getInstance(application);
        LiveData<ProcessCameraProvider> cameraProviderData = ((CameraProviderViewModel) new ViewModelProvider(this, viewModelFactory).get(CameraProviderViewModel.class))
                .getCameraProvider();
        // Each resume observes afresh, so the observer of an earlier resume goes first.
        cameraProviderData.removeObservers(this);
        cameraProviderData.observe(this, cameraProvider -> {
                    Intrinsics.checkNotNullParameter(this, "this$0");
                    this.cameraProvider = cameraProvider;
                    if (cameraProvider == null) {
                        finish();
                        return;
                    }
                    bindCamera(true);
                });
    }

    // Errors reported by the preview effect are ignored.
    public static final void onCameraProviderError(Throwable it) {
    }

    /**
     * Each resume clears captureReady and asks for the camera permission. On grant it observes the
     * provider and restarts the countdown from 4; on denial it shows a toast and finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.captureReady = false;
        this.permissionManager.checkPermission(PermissionManager.PermissionType.CAMERA_VIDEO,
                (granted, permissionType) -> {
                    if (granted) {
                        observeCameraProvider();
                        TextView textView = this.countdownText;
                        if (textView != null) {
                            textView.setVisibility(View.VISIBLE);
                        }
                        restartCountdown();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.permissionDenied), Toast.LENGTH_LONG).show();
                        finish();
                    }
                    return Unit.INSTANCE;
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        CountDownTimer countDownTimer = this.countdownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AnimatorSet countdownAnimator = this.countdownAnimator;
        // countdownAnimator is cleared before cancel, because cancel fires onAnimationEnd and the
        // identity check then ends the chain instead of scheduling the next step.
        this.countdownAnimator = null;
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
        TextView textView = this.countdownText;
        if (textView != null) {
            ViewPropertyAnimator animator = textView.animate();
            if (animator != null) {
                animator.cancel();
            }
        }
        // The processor is stopped, but the analysis use case stays bound; initDetection replaces
        // both the next time it runs.
        if (this.imageProcessor != null) {
            ImageProcessor imageProcessor = this.imageProcessor;
            Intrinsics.checkNotNull(imageProcessor);
            imageProcessor.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any processor when the activity is destroyed, whether or not onPause has already
        // stopped it.
        if (this.imageProcessor != null) {
            ImageProcessor imageProcessor = this.imageProcessor;
            Intrinsics.checkNotNull(imageProcessor);
            imageProcessor.stop();
        }
    }

    /**
     * Holds no members; the marker constructor only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}
