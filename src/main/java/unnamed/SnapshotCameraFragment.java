/*
 * Watches camera frames and saves one cropped JPEG once a frame looks like either side of a
 * reference card. After the view is created it asks for permissions. When they are granted it
 * installs the frame analyzer, binds the camera on the main executor and builds the embedders. The
 * analyzer sends on only frames that follow a long steady run. Live-stream embedding results go to
 * onEmbedderResult, which scores each one against the front and back reference embeddings. The
 * snapshotTaken flag limits saving to the first match.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Image;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.framework.image.MediaImageBuilder;
import com.google.mediapipe.tasks.components.containers.Embedding;
import com.google.mediapipe.tasks.components.containers.EmbeddingResult;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;
import com.google.mediapipe.tasks.vision.imageembedder.ImageEmbedder;
import com.google.mediapipe.tasks.vision.imageembedder.ImageEmbedderResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SnapshotCameraFragment extends Fragment {

    public static final Companion companion = new Companion(null);
    /**
     * The permissions checked in the grant callback, gathered into a String array so they can go
     * to the launcher and be searched with ArraysKt.contains.
     */
    public static final String[] REQUIRED_PERMISSIONS = (String[])(((Collection) CollectionsKt.listOf(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"})).toArray(new String[0]));

    /**
     * Receives permission denials, errors and the captured file. Every call site checks it for
     * null, so it may be left unset.
     */
    public CardCaptureListener listener;
    /**
     * A single background thread runs the analyzer, so frames are handled one at a time and the
     * bitmap fields are written only there.
     */
    public final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                // Only keys found in REQUIRED_PERMISSIONS count, and any one of them being denied
                // makes the whole result a denial. Extra keys are ignored.
                boolean allGranted = true;
                Iterator iterator = ((Map) result).entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (ArraysKt.contains(REQUIRED_PERMISSIONS, entry.getKey()) && !(Boolean) entry.getValue()) {
                        allGranted = false;
                    }
                }

                if (!allGranted) {
                    if (listener != null) {
                        listener.onPermissionDenied();
                    }
                } else {
                    // setupCameraProvider only registers its binding on the main executor. Any
                    // exception thrown by these three steps goes to the listener.
                    try {
                        setupImageAnalysis();
                        setupCameraProvider();
                        setupImageEmbedder();
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onException(e);
                        }
                    }
                }
                return;
            }
    );
    public final ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setOutputImageFormat(2)
                .setBackpressureStrategy(0)
            .build();

    /**
     * The last two analyzed frames. isFrameStable compares them, and onEmbedderResult crops
     * currentBitmap when a match is found.
     */
    public Bitmap currentBitmap;
    public Bitmap previousBitmap;
    /**
     * Side length of the square both frames are scaled to before comparing, so the cost of the
     * comparison does not depend on the camera resolution.
     */
    public final int pixelRange = 128;
    public final int frameHistorySize = 50;
    /**
     * Ring buffer of the last 50 stability results, written at historyIndex. It starts all false,
     * so at least 50 compared frame pairs are needed before any frame counts as stable.
     */
    public final boolean[] frameHistory = new boolean[frameHistorySize];
    public int historyIndex = 0;
    /**
     * Largest summed RGB difference still counted as steady. At 128 x 128 pixels with three
     * channels there are 49,152 samples, so this allows about 14 levels per channel on average.
     */
    public final int pixelDiffThreshold = 700_000;
    public float similarityThreshold = 0.35f;

    public ImageEmbedder imageEmbedder;
    public EmbeddingResult sourceEmbedding;
    public EmbeddingResult sourceBackEmbedding;
    public ProcessCameraProvider cameraProvider;
    public boolean snapshotTaken = false;

    public SnapshotCameraFragment() {
        super(R.layout.camera_fragment);
    }

    public final void setListener(CardCaptureListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the similarity a frame needs to count as the card. The pixel threshold and the image
     * format are final fields here, fixed when the fragment is built, so the other settings keep
     * the values they have.
     */
    public final void setup(float similarityThreshold, int pixelDiffThreshold, int outputImageFormat, boolean flag) {
        this.similarityThreshold = similarityThreshold;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requesting here means the setup chain runs only once a view exists, and
        // setupCameraProvider needs that view for the preview surface and the lifecycle owner.
        permissionLauncher.launch(REQUIRED_PERMISSIONS);
    }

    public final void setupImageAnalysis() {
        imageAnalysis.setAnalyzer(cameraExecutor, imageProxy -> {
            try {
                Image image = imageProxy.getImage();
                if (image == null) {
                    imageProxy.close();
                    return;
                }
                // Shifts the frames so that isFrameStable compares this frame with the one just
                // before it.
                previousBitmap = currentBitmap;
                currentBitmap = imageProxy.toBitmap();
                // Only embed frames once the camera has been steady for the whole history window.
                if (isFrameStable()) {
                    MPImage frame = new MediaImageBuilder(image).build();
                    // The result arrives later through the listener set in setupImageEmbedder. If
                    // the embedder is not built yet, the exception is caught and the frame is
                    // skipped.
                    imageEmbedder.embedAsync(frame, imageProxy.getImageInfo().getTimestamp());
                }
            } catch (Exception e) {
                // A frame that fails to process is skipped.
            } finally {
                // Each proxy must be closed so the camera keeps delivering frames.
                imageProxy.close();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraExecutor.shutdown();
    }

    public final void setupCameraProvider() {
        ListenableFuture providerFuture = ProcessCameraProvider.getInstance(requireContext());
        providerFuture.addListener(() -> {
            try {
                // Runs on the main executor. A failure to get the provider or to bind the camera
                // reaches the listener.
                cameraProvider = (ProcessCameraProvider) providerFuture.get();
                Preview preview = new Preview.Builder().build();
                View view = getView();
                PreviewView previewView;
                Preview.SurfaceProvider surfaceProvider;
                // Without a view or a previewView, the preview gets a null surface provider while
                // analysis stays bound.
                if (view != null && (previewView = (PreviewView) view.findViewById(R.id.previewView)) != null) {
                    surfaceProvider = previewView.getSurfaceProvider();
                } else {
                    surfaceProvider = null;
                }
                preview.setSurfaceProvider(surfaceProvider);
                CameraSelector lensSelector = new CameraSelector.Builder().requireLensFacing(1).build();
                // Clearing earlier bindings lets this setup be repeated. Binding to the view
                // lifecycle owner stops the camera along with the view.
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(getViewLifecycleOwner(), lensSelector, imageAnalysis, preview);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onException(e);
                }
            }
        }, ContextCompat.getMainExecutor(requireContext()));
    }

    public final void setupImageEmbedder() throws IOException {
        // In live-stream mode results go to this listener. An IOException from saving a snapshot
        // is passed on to the fragment listener.
        ImageEmbedder.ImageEmbedderOptions options = ImageEmbedder.ImageEmbedderOptions.builder()
                .setBaseOptions(BaseOptions.builder().setModelAssetPath("mobilenet_v3_small.tflite").build())
                .setRunningMode(RunningMode.LIVE_STREAM)
                .setResultListener((result, input) -> {
                    try {
                        onEmbedderResult((ImageEmbedderResult) result);
                    } catch (IOException e) {
                        if (listener != null) {
                            listener.onException(e);
                        }
                    }
                })
                .build();
        imageEmbedder = ImageEmbedder.createFromOptions(requireContext(), options);
        // The reference card's front and back, embedded once in image mode.
        ImageEmbedder referenceEmbedder = ImageEmbedder.createFromOptions(requireContext(), ImageEmbedder.ImageEmbedderOptions.builder()
                .setBaseOptions(BaseOptions.builder().setModelAssetPath("mobilenet_v3_small.tflite").build())
                .build());
        // Both reference results exist before onEmbedderResult reads them, and each comparison
        // uses the first embedding of its result.
        sourceEmbedding = referenceEmbedder.embed(referenceImage("card_front.png")).embeddingResult();
        sourceBackEmbedding = referenceEmbedder.embed(referenceImage("card_back.png")).embeddingResult();
    }

    private MPImage referenceImage(String asset) throws IOException {
        // The asset stream is closed after decoding. BitmapHolder turns the decoded bitmap into
        // the MPImage the embedder takes.
        try (InputStream in = requireContext().getAssets().open(asset)) {
            return new BitmapHolder(BitmapFactory.decodeStream(in)).createInputImage();
        }
    }

    public final void onEmbedderResult(ImageEmbedderResult result) throws IOException {
        EmbeddingResult frameResult;
        List frameEmbeddings;
        Embedding frameEmbedding;
        // Takes the frame's first embedding, or null when the result or its lists are missing. The
        // same value is read again below for the back comparison.
        if (result != null && (frameResult = result.embeddingResult()) != null && (frameEmbeddings = frameResult.embeddings()) != null) {
            frameEmbedding = (Embedding) frameEmbeddings.get(0);
        } else {
            frameEmbedding = null;
        }
        List sourceEmbeddings = sourceEmbedding.embeddings();
        double frontSimilarity = ImageEmbedder.cosineSimilarity(frameEmbedding, sourceEmbeddings != null ? (Embedding) sourceEmbeddings.get(0) : null);
        EmbeddingResult frameResultAgain;
        List frameEmbeddingsAgain;
        Embedding frameEmbeddingAgain;
        if (result != null && (frameResultAgain = result.embeddingResult()) != null && (frameEmbeddingsAgain = frameResultAgain.embeddings()) != null) {
            frameEmbeddingAgain = (Embedding) frameEmbeddingsAgain.get(0);
        } else {
            frameEmbeddingAgain = null;
        }
        List sourceBackEmbeddings = sourceBackEmbedding.embeddings();
        // The better of the two scores decides. A front score of 0.30 and a back score of 0.41
        // give 0.41, which meets the default of 0.35.
        if (Math.max(frontSimilarity, ImageEmbedder.cosineSimilarity(frameEmbeddingAgain, sourceBackEmbeddings != null ? (Embedding) sourceBackEmbeddings.get(0) : null)) >= similarityThreshold
                && !snapshotTaken && currentBitmap != null) {
            // For a 640 x 480 frame the crop starts at (128, 96) and measures 384 x 288.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Keep the central 60% of the frame.
            Bitmap bitmap = Bitmap.createBitmap(currentBitmap,
                    (int) (currentBitmap.getWidth() * 0.2),
                    (int) (currentBitmap.getHeight() * 0.2),
                    (int) (currentBitmap.getWidth() * 0.6),
                    (int) (currentBitmap.getHeight() * 0.6));
            // Compressed at quality 90 and written to a new, uniquely named temp file in the cache
            // directory; the listener receives that file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            byte[] bytes = stream.toByteArray();
            File file = File.createTempFile("snapshot", ".jpeg", requireContext().getCacheDir());
            try (FileOutputStream output = new FileOutputStream(file)) {
                output.write(bytes);
            }
            if (listener != null) {
                listener.onCardCaptured(file);
            }
            // Unbinding is posted to the UI thread, where the camera was bound. The flag is set
            // only after the file is written, so a failed write leaves matching open.
            requireActivity().runOnUiThread(() -> cameraProvider.unbindAll());
            snapshotTaken = true;
        }
    }

    /**
     * Records whether this frame differs from the previous one by at most pixelDiffThreshold,
     * moves the index on modulo 50, and returns true only when all 50 slots are true. One jumpy
     * frame therefore blocks embedding for the next 50 comparisons.
     */
    public final boolean isFrameStable() {
        if (previousBitmap != null && currentBitmap != null) {
            int difference = pixelDifference(currentBitmap, previousBitmap);
            frameHistory[historyIndex] = difference <= pixelDiffThreshold;
            historyIndex = (historyIndex + 1) % frameHistorySize;
            for (boolean stable : frameHistory) {
                if (!stable) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // Sum of the absolute RGB differences between both images, scaled down to pixelRange x pixelRange.
    public final int pixelDifference(Bitmap first, Bitmap second) {
        // Scaling both images to 128 x 128 lines up their pixels whatever the input sizes. The
        // largest possible sum is 16,384 pixels times 765, about 12.5 million, which fits in an
        // int.
        Bitmap scaledFirst = Bitmap.createScaledBitmap(first, pixelRange, pixelRange, false);
        Bitmap scaledSecond = Bitmap.createScaledBitmap(second, pixelRange, pixelRange, false);
        int width = scaledFirst.getWidth();
        int difference = 0;
        for (int x = 0; x < width; x++) {
            int height = scaledFirst.getHeight();
            for (int y = 0; y < height; y++) {
                int pixel = scaledFirst.getPixel(x, y);
                int otherPixel = scaledSecond.getPixel(x, y);
                difference = difference + Math.abs(Color.red(pixel) - Color.red(otherPixel))
                        + Math.abs(Color.green(pixel) - Color.green(otherPixel))
                        + Math.abs(Color.blue(pixel) - Color.blue(otherPixel));
            }
        }
        return difference;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}
