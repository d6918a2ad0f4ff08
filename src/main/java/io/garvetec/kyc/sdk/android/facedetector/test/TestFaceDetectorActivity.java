package io.garvetec.kyc.sdk.android.facedetector.test;

import android.app.Application;
import android.media.Image;
import android.os.Bundle;
import android.widget.Toast;

import androidx.camera.core.ImageProxy;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.ViewModelProvider;

import com.google.mlkit.common.MlKitException;

import io.garvetec.kyc.sdk.android.facedetector.graphic.GraphicOverlay;
import io.garvetec.kyc.sdk.android.permission.PermissionManager;

import java.util.Objects;

import unnamed.AP0;
import unnamed.AS0;
import unnamed.CameraProviderViewModel;
import unnamed.DX;
import unnamed.Eo0;
import unnamed.FaceDetectionProcessor;
import unnamed.FrameProcessor;
import unnamed.IV0;
import unnamed.Ig;
import unnamed.Ip;
import unnamed.LH;
import unnamed.LayoutIds;
import unnamed.Nu;
import unnamed.OU;
import unnamed.StringIds;
import unnamed.ViewIds;
import unnamed.Wn0;
import unnamed.cO;
import unnamed.nQ0;
import unnamed.ri;
import unnamed.t5;
import unnamed.yB;

/**
 * This activity is purely for testing purposes and shows the face detection module on the
 * camera preview.
 */
public final class TestFaceDetectorActivity extends t5 {

    /**
     * Holder created once when the class loads; the argument only selects the second constructor.
     */
    public static final Companion companion = new Companion(null);
    public static final String TAG = TestFaceDetectorActivity.class.getSimpleName();
    public final LH detectorOptions;
    public Wn0 previewUseCase;
    public OU imageAnalysis;
    public PermissionManager permissionManager;
    public boolean analysisReady;
    public FrameProcessor faceDetector;
    public Eo0 cameraProvider;
    public Ig camera;
    public PreviewView previewView;
    public GraphicOverlay graphicOverlay;
    public int lensFacing;
    public ri cameraSelector;

    private void onPermissionGranted() {
        observeCameraProvider();
    }

    /**
     * Runs for every analysis frame. Processing happens even before analysisReady is set; only the
     * overlay's source size waits for it.
     */
    private void analyzeImage(ImageProxy imageProxy) {
        if (this.analysisReady) {
            int rotation = imageProxy.getImageInfo().getRotationDegrees();
            Image image = imageProxy.getImage();
            if (image != null) {
                // Flipped only when the selector is exactly ri.c; any other selector draws
                // unmirrored.
                boolean isImageFlipped = Objects.equals(this.cameraSelector, ri.c);
                // For 90 and 270 degree rotations the frame is upright only after swapping sides,
                // so a 640x480 buffer gives a 480x640 source.
                int width = rotation != 90 && rotation != 270 ? image.getWidth() : image.getHeight();
                int height = rotation != 90 && rotation != 270 ? image.getHeight() : image.getWidth();
                GraphicOverlay graphicOverlay = this.graphicOverlay;
                graphicOverlay.setSourceInfo(width, height, isImageFlipped);
            }
        }

        try {
            // keeps the catch below valid, the processor does not declare MlKitException
            if (false) {
                throw (MlKitException) null;
            }
            // On success the proxy goes to processImageProxy and is not closed here; it is closed
            // below only on failure.
            FrameProcessor faceDetectionProcessor = this.faceDetector;
            GraphicOverlay graphicOverlay = this.graphicOverlay;
            faceDetectionProcessor.processImageProxy(imageProxy, graphicOverlay);
        } catch (MlKitException exception) {
            String localizedMessage = exception.getLocalizedMessage();
            new StringBuilder().append("Failed to process image. Error: ").append(localizedMessage);
            imageProxy.close();
        }

    }

    private void onCameraProviderReady(Eo0 cameraProvider) {
        this.cameraProvider = cameraProvider;
        // A null provider means the camera cannot be used, so the screen closes.
        if (cameraProvider == null) {
            this.finish();
        } else {
            this.bindPreview();
        }
    }

    public final void startFaceAnalysis() {
        // Does nothing until a provider has arrived from the view model.
        if (this.cameraProvider == null) {
            return;
        }

        // The previous analysis use case is passed to provider.k before a new one replaces it.
        if (this.imageAnalysis != null) {
            Eo0 provider = this.cameraProvider;
            provider.k(this.imageAnalysis);
        }

        // Stop the old processor first so two processors never run at once.
        if (this.faceDetector != null) {
            FrameProcessor processor = this.faceDetector;
            processor.stop();
        }

        // here you can pass a custom Object Detector (FrameProcessor)
        this.faceDetector = new FaceDetectionProcessor(this, this.detectorOptions, 0.0F, 0.0F, null, null, null, null, 252, null);
        this.imageAnalysis = (new OU.c()).e();
        // Set before the analyzer is attached so the first frame already updates the overlay's
        // source size.
        this.analysisReady = true;
        OU analysis = this.imageAnalysis;
        if (analysis != null) {
            analysis.z0(Ip.h(this), image -> this.analyzeImage(image));
        }

        try {
            // bindPreview calls back into this method; if it still leaves no preview, nothing is
            // bound.
            if (this.previewUseCase == null) {
                this.bindPreview();
                if (this.previewUseCase == null) {
                    return;
                }
            }

            Eo0 provider = this.cameraProvider;
            provider.e(this, this.cameraSelector, this.previewUseCase, this.imageAnalysis);
        } catch (Exception exception) {
            // binding failures are ignored
        }

    }

    /**
     * Needs both a provider and a preview view; otherwise nothing happens and analysis is not
     * started.
     */
    public final void bindPreview() {
        if (this.cameraProvider != null && this.previewView != null) {
            Eo0 provider = this.cameraProvider;
            provider.l();
            // A new preview use case is built on every call and attached to the view's surface
            // before binding.
            this.previewUseCase = (new Wn0.a()).e();
            Wn0 preview = this.previewUseCase;
            PreviewView view = this.previewView;
            preview.u0(view.getSurfaceProvider());
            nQ0.a builder = (new nQ0.a()).b(this.previewUseCase);

            try {
                Eo0 boundProvider = this.cameraProvider;
                ri selector = this.cameraSelector;
                nQ0 useCaseGroup = builder.c();
                this.camera = boundProvider.d(this, selector, useCaseGroup);
            } catch (Exception exception) {
                // binding failures are ignored
            }

            // Runs whether or not the binding above threw.
            this.startFaceAnalysis();
        }

    }

    /**
     * The view model is scoped to this activity; each emitted provider, null included, goes to
     * onCameraProviderReady.
     */
    public final void observeCameraProvider() {
        ViewModelProvider.AndroidViewModelFactory.Companion f = ViewModelProvider.AndroidViewModelFactory.Companion;
        Application application = this.getApplication();
        ViewModelProvider.AndroidViewModelFactory cameraXViewModelFactory = f.getInstance(application);
        CameraProviderViewModel cameraProviderViewModel = (CameraProviderViewModel) (new ViewModelProvider(this, cameraXViewModelFactory)).get(CameraProviderViewModel.class);
        cameraProviderViewModel.getCameraProvider().observe(this, provider -> this.onCameraProviderReady((Eo0) provider));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        yB.b(this, null, null, 3, null);
        this.setContentView(LayoutIds.activityTestFaceDetector);
        // Pads the root by the system bar insets so content stays clear of them; insets are
        // returned unconsumed.
        AS0.B0(this.findViewById(ViewIds.root), (v, insets) -> {
            DX systemBars = insets.f(IV0.n.h());
            int paddingLeft = systemBars.a_4;
            int paddingTop = systemBars.b;
            int paddingRight = systemBars.c;
            int paddingBottom = systemBars.d;
            v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            return insets;
        });
        this.previewView = (PreviewView) this.findViewById(ViewIds.previewView);
        // finish() does not end this method; later code still runs and bindPreview checks
        // previewView for null.
        if (this.previewView == null) {
            this.finish();
        }

        this.graphicOverlay = (GraphicOverlay) this.findViewById(ViewIds.graphicOverlay);
        if (this.graphicOverlay == null) {
            this.finish();
        }

    }

    @Override
    public void onResume() {
        // The permission is checked on every resume, so coming back from the permission screen
        // restarts the camera flow.
        super.onResume();
        PermissionManager.PermissionType cameraPermission = PermissionManager.PermissionType.CAMERA_VIDEO;
        cO callback = new cO() {
            public final void onPermissionResult(boolean isGranted, PermissionManager.PermissionType permissionType) {
                if (isGranted) {
                    TestFaceDetectorActivity.this.onPermissionGranted();
                } else {
                    t5 activity = TestFaceDetectorActivity.this;
                    CharSequence text = activity.getResources().getString(StringIds.permissionDenied);
                    // A denied camera permission shows a long toast and closes the screen.
                    Toast.makeText(activity, text, 1).show();
                    TestFaceDetectorActivity.this.finish();
                }
            }

            @Override
            public Object invoke(Object isGranted, Object permissionType) {
                onPermissionResult((Boolean) isGranted, (PermissionManager.PermissionType) permissionType);
                return AP0.a;
            }
        };
        this.permissionManager.checkPermission(cameraPermission, callback);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The processor is stopped here and rebuilt by startFaceAnalysis after the next granted
        // resume.
        FrameProcessor processor = this.faceDetector;
        if (processor != null) {
            processor.stop();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FrameProcessor processor = this.faceDetector;
        if (processor != null) {
            processor.stop();
        }

    }

    public TestFaceDetectorActivity() {
        this.permissionManager = new PermissionManager(this);
        // lensFacing has not been assigned at this point, so the selector is built with 0.
        ri selector = (new ri.a()).c(this.lensFacing).b();
        this.cameraSelector = selector;
        LH options = (new LH.a()).e(1).d(2).c(2).a();
        this.detectorOptions = options;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(Nu marker) {
            this();
        }
    }
}
