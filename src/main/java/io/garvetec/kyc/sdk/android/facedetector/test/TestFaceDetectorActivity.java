/*
 * Shows a camera preview with face-detection graphics drawn over it. Each resume checks the camera
 * permission, then observes a camera provider from a view model. When a provider arrives,
 * bindPreview binds a preview use case and calls startFaceAnalysis, which replaces the analysis
 * use case and the FaceProcessor and binds both with the preview. Frames reach analyzeImage on the
 * main thread; it sizes the overlay to the rotated frame and hands the frame to the processor. The
 * fields are shared state among these steps, and pause and destroy stop the current processor.
 */
package io.garvetec.kyc.sdk.android.facedetector.test;

import android.app.Application;
import android.media.Image;
import android.os.Bundle;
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
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import io.garvetec.kyc.sdk.android.R;
import io.garvetec.kyc.sdk.android.facedetector.graphic.GraphicOverlay;
import io.garvetec.kyc.sdk.android.permission.PermissionManager;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

import unnamed.CameraProviderViewModel;
import unnamed.FaceProcessor;
import unnamed.ImageProcessor;

/**
 * This activity is purely for testing purposes and shows the face detection module on the
 * camera preview.
 */
public final class TestFaceDetectorActivity extends AppCompatActivity {

    public static final Companion companion = new Companion(null);
    public static final String TAG = TestFaceDetectorActivity.class.getSimpleName();
    /**
     * Built once in the constructor and passed into every FaceProcessor that startFaceAnalysis
     * creates.
     */
    public final FaceDetectorOptions detectorOptions;
    public Preview previewUseCase;
    public ImageAnalysis imageAnalysis;
    public PermissionManager permissionManager;
    /**
     * Set to true by startFaceAnalysis and never cleared in this class, so once analysis starts,
     * every frame takes the overlay-sizing path.
     */
    public boolean analysisReady;
    public ImageProcessor faceDetector;
    public ProcessCameraProvider cameraProvider;
    public Camera camera;
    public PreviewView previewView;
    public GraphicOverlay graphicOverlay;
    /**
     * Read only by the constructor, before any value is stored in it.
     */
    public int lensFacing;
    public CameraSelector cameraSelector;

    /**
     * Reached from the permission callback in onResume when the camera permission is granted.
     */
    private void onPermissionGranted() {
        observeCameraProvider();
    }

    /**
     * Runs on the main executor for each frame delivered by the current ImageAnalysis.
     */
    private void analyzeImage(ImageProxy imageProxy) {
        if (this.analysisReady) {
            int rotation = imageProxy.getImageInfo().getRotationDegrees();
            Image image = imageProxy.getImage();
            if (image != null) {
                // Flipped only when the selector is exactly the default front camera; any other
                // selector draws unmirrored.
                boolean isImageFlipped = Objects.equals(this.cameraSelector, CameraSelector.DEFAULT_FRONT_CAMERA);
                // A rotation of 90 or 270 swaps the axes so the overlay matches the upright frame:
                // a 640x480 image at 90 degrees gives width 480 and height 640, while 0 or 180
                // keeps 640x480.
                int width = rotation != 90 && rotation != 270 ? image.getWidth() : image.getHeight();
                int height = rotation != 90 && rotation != 270 ? image.getHeight() : image.getWidth();
                GraphicOverlay graphicOverlay = this.graphicOverlay;
                graphicOverlay.setImageSourceInfo(width, height, isImageFlipped);
            }
        }

        try {
            // keeps the catch below valid, the processor does not declare MlKitException
            if (false) {
                throw (MlKitException) null;
            }
            ImageProcessor faceDetectionProcessor = this.faceDetector;
            GraphicOverlay graphicOverlay = this.graphicOverlay;
            // The proxy is closed here only when processing throws MlKitException; on the normal
            // path it is handed to the processor along with the overlay.
            faceDetectionProcessor.process(imageProxy, graphicOverlay);
        } catch (MlKitException exception) {
            String localizedMessage = exception.getLocalizedMessage();
            new StringBuilder().append("Failed to process image. Error: ").append(localizedMessage);
            imageProxy.close();
        }

    }

    /**
     * Called by the LiveData observer each time the view model publishes a provider; a null value
     * ends the activity instead of binding.
     */
    private void onCameraProviderReady(ProcessCameraProvider cameraProvider) {
        this.cameraProvider = cameraProvider;
        if (cameraProvider == null) {
            this.finish();
        } else {
            this.bindPreview();
        }
    }

    /**
     * Can run twice in one pass: when previewUseCase is still null it calls bindPreview, which
     * builds the preview and calls back into this method. The inner call then replaces the
     * processor and analysis use case that the outer call just made, and the outer call binds the
     * inner call's analysis use case.
     */
    public final void startFaceAnalysis() {
        if (this.cameraProvider == null) {
            return;
        }

        // The previous analysis use case is unbound from the provider before a new one replaces it.
        if (this.imageAnalysis != null) {
            ProcessCameraProvider provider = this.cameraProvider;
            provider.unbind(this.imageAnalysis);
        }

        // Stopping the old processor before the field is overwritten keeps it from running
        // alongside its replacement.
        if (this.faceDetector != null) {
            ImageProcessor processor = this.faceDetector;
            processor.stop();
        }

        // here you can pass a custom Object Detector (ImageProcessor)
        this.faceDetector = new FaceProcessor(this, this.detectorOptions, 0.0F, 0.0F, null, null, null, null, 252, null);
        this.imageAnalysis = (new ImageAnalysis.Builder()).build();
        // The flag is set before the analyzer is attached, so every frame this analyzer receives
        // sees it as true.
        this.analysisReady = true;
        ImageAnalysis analysis = this.imageAnalysis;
        if (analysis != null) {
            // Frames are analyzed on the main thread, the same thread that touches the overlay in
            // analyzeImage.
            analysis.setAnalyzer(ContextCompat.getMainExecutor(this), image -> this.analyzeImage(image));
        }

        try {
            if (this.previewUseCase == null) {
                this.bindPreview();
                if (this.previewUseCase == null) {
                    return;
                }
            }

            ProcessCameraProvider provider = this.cameraProvider;
            // Binding with this activity as lifecycle owner ties the camera to its lifecycle, so
            // CameraX releases the camera when the activity stops.
            provider.bindToLifecycle(this, this.cameraSelector, this.previewUseCase, this.imageAnalysis);
        } catch (Exception exception) {
            // binding failures are ignored
        }

    }

    /**
     * Does nothing until both a provider and a preview view exist.
     */
    public final void bindPreview() {
        if (this.cameraProvider != null && this.previewView != null) {
            ProcessCameraProvider provider = this.cameraProvider;
            // unbindAll clears every use case, including any earlier analysis, so the new preview
            // is bound alone; startFaceAnalysis adds analysis back.
            provider.unbindAll();
            this.previewUseCase = (new Preview.Builder()).build();
            Preview preview = this.previewUseCase;
            PreviewView view = this.previewView;
            preview.setSurfaceProvider(view.getSurfaceProvider());
            UseCaseGroup.Builder builder = (new UseCaseGroup.Builder()).addUseCase(this.previewUseCase);

            try {
                ProcessCameraProvider boundProvider = this.cameraProvider;
                CameraSelector selector = this.cameraSelector;
                UseCaseGroup useCaseGroup = builder.build();
                this.camera = boundProvider.bindToLifecycle(this, selector, useCaseGroup);
            } catch (Exception exception) {
                // binding failures are ignored
            }

            // Called even when the binding above failed.
            this.startFaceAnalysis();
        }

    }

    public final void observeCameraProvider() {
        ViewModelProvider.AndroidViewModelFactory.Companion f = ViewModelProvider.AndroidViewModelFactory.Companion;
        Application application = this.getApplication();
        ViewModelProvider.AndroidViewModelFactory cameraXViewModelFactory = f.getInstance(application);
        // The view model is scoped to this activity, so the same provider LiveData survives across
        // resumes.
        CameraProviderViewModel cameraProviderViewModel = (CameraProviderViewModel) (new ViewModelProvider(this, cameraXViewModelFactory)).get(CameraProviderViewModel.class);
        // Each resume observes afresh, so the observer of an earlier resume goes first.
        cameraProviderViewModel.getCameraProvider().removeObservers(this);
        cameraProviderViewModel.getCameraProvider().observe(this, provider -> this.onCameraProviderReady((ProcessCameraProvider) provider));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        this.setContentView(R.layout.activity_test_face_detector);
        // Pads the root by the system bar insets so content is not drawn under the bars once
        // edge-to-edge is enabled.
        ViewCompat.setOnApplyWindowInsetsListener(this.findViewById(R.id.root), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int paddingLeft = systemBars.left;
            int paddingTop = systemBars.top;
            int paddingRight = systemBars.right;
            int paddingBottom = systemBars.bottom;
            v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            return insets;
        });
        this.previewView = (PreviewView) this.findViewById(R.id.previewView);
        // finish() does not return from onCreate, so the overlay lookup below still runs when the
        // preview view is missing.
        if (this.previewView == null) {
            this.finish();
        }

        this.graphicOverlay = (GraphicOverlay) this.findViewById(R.id.graphicOverlay);
        if (this.graphicOverlay == null) {
            this.finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        PermissionManager.PermissionType cameraPermission = PermissionManager.PermissionType.CAMERA_VIDEO;
        Function2 callback = new Function2() {
            // A denial shows a toast and closes the activity; a grant starts the camera chain.
            public final void onPermissionResult(boolean isGranted, PermissionManager.PermissionType permissionType) {
                if (isGranted) {
                    TestFaceDetectorActivity.this.onPermissionGranted();
                } else {
                    AppCompatActivity activity = TestFaceDetectorActivity.this;
                    CharSequence text = activity.getResources().getString(R.string.permissionDenied);
                    Toast.makeText(activity, text, 1).show();
                    TestFaceDetectorActivity.this.finish();
                }
            }

            @Override
            public Object invoke(Object isGranted, Object permissionType) {
                onPermissionResult((Boolean) isGranted, (PermissionManager.PermissionType) permissionType);
                return Unit.INSTANCE;
            }
        };
        this.permissionManager.checkPermission(cameraPermission, callback);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released through its lifecycle binding, so only the processor needs
        // stopping here.
        ImageProcessor processor = this.faceDetector;
        if (processor != null) {
            processor.stop();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageProcessor processor = this.faceDetector;
        if (processor != null) {
            processor.stop();
        }

    }

    public TestFaceDetectorActivity() {
        this.permissionManager = new PermissionManager(this);
        // The selector is fixed here and nothing reassigns it, so every bind uses this same
        // camera.
        CameraSelector selector = (new CameraSelector.Builder()).requireLensFacing(this.lensFacing).build();
        this.cameraSelector = selector;
        FaceDetectorOptions options = (new FaceDetectorOptions.Builder()).setPerformanceMode(1).setLandmarkMode(2).setClassificationMode(2).build();
        this.detectorOptions = options;
    }

    /**
     * Holds no members; it is reached only through the static companion field.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
