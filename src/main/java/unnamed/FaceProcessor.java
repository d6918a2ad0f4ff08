/*
 * Detects faces in each camera frame, draws their boxes and, on a ProgressVAOverlay, classifies
 * each frame and drives a one-shot capture. process hands frames to the detector. onFaces draws
 * the boxes, reports the state, and then either resets the capture or passes a single well-placed
 * face to keep. keep samples GIF frames, tracks the most frontal face crop and records turns both
 * ways. Once both turns are seen, writeFiles encodes on a background thread and posts the results
 * to the main thread, and stop turns later frames and callbacks into no-ops.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import io.garvetec.kyc.sdk.android.facedetector.graphic.GraphicOverlay;
import io.garvetec.kyc.sdk.android.facedetector.graphic.ProgressVAOverlay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Runs face detection on each camera frame and draws each face's box on the overlay. On the
 * face-capture overlay it also reports the face state, hands a well-placed face's head angle to
 * the overlay, keeps those frames, and once the head has turned both ways writes a JPEG of the
 * most frontal face and a GIF of the kept frames to the cache folder.
 */
public final class FaceProcessor implements ImageProcessor {
    /**
     * Limit on kept GIF frames. Reaching it halves the list to 12 and doubles the sampling step.
     */
    private static final int MAX_GIF_FRAMES = 24;
    /**
     * Pixel width of each GIF frame; the height follows the frame's aspect ratio.
     */
    private static final int GIF_WIDTH = 240;

    private final Context context;
    private final FaceDetector detector;
    private final float minFaceShare;
    private final float maxFaceShare;
    private final Function2<? super File, ? super File, Unit> onImages;
    private final Function1<? super FaceState, Unit> onFaceState;
    private final Function1<? super Boolean, Unit> onCapturing;
    /**
     * A single background thread writes the JPEG and GIF, keeping file work off the detection
     * callbacks.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * Posts the finished files' callbacks back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Bitmap> gifFrames = new ArrayList<>();
    /**
     * Every sampleStep-th well-placed frame goes into the GIF. The step starts at 1 and doubles at
     * each halving.
     */
    private int sampleStep = 1;
    private int wellPlacedFrames;
    private Bitmap still;
    /**
     * Absolute yaw of the current still. MAX_VALUE lets the first well-placed face be taken if its
     * box overlaps the frame.
     */
    private float stillEuler = Float.MAX_VALUE;
    private boolean turnedLeft;
    private boolean turnedRight;
    /**
     * Set once the files are started. It stops both keep and resetCapture, so a processor captures
     * at most once.
     */
    private boolean captured;
    /**
     * Set by stop and read by the detector and main-thread callbacks, hence volatile.
     */
    private volatile boolean stopped;

    /**
     * Each set bit of mask replaces the argument at that position with its default: the smallest
     * and largest share of the frame's width that a well-placed face takes (bits 2 and 3), the
     * unused tag (bit 4) and the three callbacks (bits 5 to 7), which default to doing nothing.
     */
    public FaceProcessor(Context context, FaceDetectorOptions options, float minFaceShare, float maxFaceShare,
                         Object tag, Function2<? super File, ? super File, Unit> onImages,
                         Function1<? super FaceState, Unit> onFaceState, Function1<? super Boolean, Unit> onCapturing,
                         int mask, DefaultConstructorMarker marker) {
        this.context = context;
        this.detector = FaceDetection.getClient(options);
        // Example: mask 36 (4 + 32) gives minFaceShare 0.2 and a do-nothing onImages. maxFaceShare
        // and the other callbacks then come from the arguments.
        this.minFaceShare = (mask & 4) != 0 ? 0.2f : minFaceShare;
        this.maxFaceShare = (mask & 8) != 0 ? 0.8f : maxFaceShare;
        this.onImages = (mask & 32) != 0 ? (image, gif) -> Unit.INSTANCE : onImages;
        this.onFaceState = (mask & 64) != 0 ? state -> Unit.INSTANCE : onFaceState;
        this.onCapturing = (mask & 128) != 0 ? capturing -> Unit.INSTANCE : onCapturing;
    }

    @Override
    public void process(ImageProxy imageProxy, GraphicOverlay graphicOverlay) {
        Image image = imageProxy.getImage();
        // Frames that arrive after stop, or without an image, are closed at once so the camera can
        // deliver the next one.
        if (this.stopped || image == null) {
            imageProxy.close();
            return;
        }
        InputImage inputImage = InputImage.fromMediaImage(image, imageProxy.getImageInfo().getRotationDegrees());
        // The complete listener closes the proxy whether detection succeeded or failed. The media
        // image's width becomes the frame width used for the face share.
        this.detector.process(inputImage)
                .addOnSuccessListener(faces -> onFaces(faces, imageProxy, image.getWidth(), graphicOverlay))
                .addOnCompleteListener(task -> imageProxy.close());
    }

    private void onFaces(List<Face> faces, ImageProxy frame, int frameWidth, GraphicOverlay graphicOverlay) {
        if (this.stopped) {
            return;
        }
        // Boxes are rebuilt from scratch each frame, and postInvalidate requests the redraw from
        // any thread.
        graphicOverlay.clear();
        for (Face face : faces) {
            graphicOverlay.add(new FaceBox(graphicOverlay, face.getBoundingBox()));
        }
        graphicOverlay.postInvalidate();
        // Only the progress overlay drives capture; other overlays just show the boxes.
        if (!(graphicOverlay instanceof ProgressVAOverlay)) {
            return;
        }
        ProgressVAOverlay overlay = (ProgressVAOverlay) graphicOverlay;
        FaceState state = faceState(faces, frameWidth, overlay);
        this.onFaceState.invoke(state);
        // No face, or several faces, discards the capture so far. Outside-box and wrong-size faces
        // neither reset the capture nor add frames.
        if (state == FaceState.FACE_NONE || state == FaceState.FACE_MULTIPLE) {
            resetCapture();
        } else if (state == FaceState.FACE_SINGLE) {
            Face face = faces.get(0);
            overlay.onEulerAngleChanged(face.getHeadEulerAngleY());
            keep(frame, face, overlay);
        }
    }

    private FaceState faceState(List<Face> faces, int frameWidth, ProgressVAOverlay overlay) {
        if (faces.isEmpty()) {
            return FaceState.FACE_NONE;
        }
        if (faces.size() > 1) {
            return FaceState.FACE_MULTIPLE;
        }
        Rect box = faces.get(0).getBoundingBox();
        // The face box is mapped into overlay coordinates and must lie wholly inside the overlay's
        // face frame.
        if (!overlay.getFaceFrameBounds().contains(overlay.mapRect$android_release(box))) {
            return FaceState.FACE_OUTSIDE_BOX;
        }
        // Share is face width over frame width. For example, a 300-pixel face in a 1000-pixel
        // frame gives 0.3, inside the default range of 0.2 to 0.8.
        float share = (float) box.width() / frameWidth;
        if (share < this.minFaceShare || share > this.maxFaceShare) {
            return FaceState.FACE_WRONG_POSITION;
        }
        return FaceState.FACE_SINGLE;
    }

    /**
     * Keeps a scaled copy of the frame for the GIF (halving the kept frames and the sampling rate
     * when full, so they span the whole turn) and the face of the most frontal frame.
     */
    private void keep(ImageProxy imageProxy, Face face, ProgressVAOverlay overlay) {
        if (this.captured) {
            return;
        }
        Bitmap frame = imageProxy.toBitmap();
        // Example with step 2: counts 0, 2 and 4 are kept, while 1 and 3 are skipped.
        if (this.wellPlacedFrames++ % this.sampleStep == 0) {
            // Example: a 480 by 640 frame scales to 240 by 320. The max keeps very wide frames at
            // least one pixel tall.
            int height = Math.max(1, frame.getHeight() * GIF_WIDTH / frame.getWidth());
            this.gifFrames.add(Bitmap.createScaledBitmap(frame, GIF_WIDTH, height, true));
            if (this.gifFrames.size() >= MAX_GIF_FRAMES) {
                // Removing odd indices from the end keeps the earlier indices valid, so 24 frames
                // become the 12 at even positions.
                for (int i = this.gifFrames.size() - 1; i > 0; i -= 2) {
                    this.gifFrames.remove(i);
                }
                this.sampleStep *= 2;
            }
        }
        float euler = face.getHeadEulerAngleY();
        // A more frontal face replaces the still. Its box is first clipped to the frame, and a box
        // lying wholly outside the frame is skipped.
        if (Math.abs(euler) < this.stillEuler) {
            Rect box = new Rect(face.getBoundingBox());
            if (box.intersect(0, 0, frame.getWidth(), frame.getHeight())) {
                this.still = Bitmap.createBitmap(frame, box.left, box.top, box.width(), box.height());
                this.stillEuler = Math.abs(euler);
            }
        }
        // Positive yaw counts toward the left limit and negative yaw toward the right. Once
        // reached, each turn stays recorded until a reset.
        this.turnedLeft |= euler >= overlay.getProgressLeftMax$android_release();
        this.turnedRight |= -euler >= overlay.getProgressRightMax$android_release();
        // captured is set before writing so later frames are ignored. The frame list is copied for
        // the writer thread.
        if (this.turnedLeft && this.turnedRight && this.still != null) {
            this.captured = true;
            writeFiles(this.still, new ArrayList<>(this.gifFrames));
        }
    }

    private void resetCapture() {
        if (this.captured) {
            return;
        }
        this.gifFrames.clear();
        this.sampleStep = 1;
        this.wellPlacedFrames = 0;
        this.still = null;
        this.stillEuler = Float.MAX_VALUE;
        this.turnedLeft = false;
        this.turnedRight = false;
    }

    private void writeFiles(Bitmap still, List<Bitmap> frames) {
        // Capture start is reported on the calling thread, before the background write begins.
        this.onCapturing.invoke(true);
        this.writer.execute(() -> {
            File image = null;
            File gif = null;
            try {
                File folder = this.context.getCacheDir();
                image = File.createTempFile("face", ".jpg", folder);
                try (OutputStream out = new FileOutputStream(image)) {
                    // The still face crop is written as a JPEG at quality 90.
                    still.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                gif = File.createTempFile("face", ".gif", folder);
                try (OutputStream out = new FileOutputStream(gif)) {
                    GifEncoder encoder = new GifEncoder();
                    encoder.delay = 10;
                    encoder.repeat = 0;
                    encoder.start(out);
                    for (Bitmap frame : frames) {
                        encoder.addFrame(frame);
                    }
                    encoder.finish();
                }
            } catch (IOException e) {
                // A file that could not be written is handed on as missing.
            }
            File imageFile = image;
            File gifFile = gif;
            // On the main thread, the end of capture is always reported, but the files reach
            // onImages only if stop has not been called.
            this.mainHandler.post(() -> {
                this.onCapturing.invoke(false);
                if (!this.stopped) {
                    this.onImages.invoke(imageFile, gifFile);
                }
            });
        });
    }

    @Override
    public void stop() {
        // shutdown lets an already queued write finish, and its posted callback then skips
        // onImages because stopped is set.
        this.stopped = true;
        this.detector.close();
        this.writer.shutdown();
    }

    /**
     * A face's box, drawn in view coordinates.
     */
    public static final class FaceBox extends GraphicOverlay.Graphic {
        private final Paint paint = new Paint();
        private final Rect bounds;

        public FaceBox(GraphicOverlay overlay, Rect bounds) {
            super(overlay);
            this.bounds = bounds;
            this.paint.setColor(Color.GREEN);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(6f);
        }

        public RectF viewBounds() {
            float x1 = translateX(this.bounds.left);
            float x2 = translateX(this.bounds.right);
            // Min and max keep left no greater than right even if translateX reverses x; the y
            // ends are used as given.
            return new RectF(Math.min(x1, x2), translateY(this.bounds.top), Math.max(x1, x2), translateY(this.bounds.bottom));
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRect(viewBounds(), this.paint);
        }
    }
}
