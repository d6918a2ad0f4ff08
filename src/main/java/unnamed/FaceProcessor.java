package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.Image;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import io.garvetec.kyc.sdk.android.facedetector.graphic.GraphicOverlay;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Runs face detection on each camera frame and draws each face's box on the overlay.
 */
public final class FaceProcessor implements ImageProcessor {
    private final FaceDetector detector;
    private final float minFaceShare;
    private final float maxFaceShare;
    private final Function2<? super File, ? super File, Unit> onImages;
    private final Function1<? super FaceState, Unit> onFaceState;
    private final Function1<? super Boolean, Unit> onCapturing;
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
        this.detector = FaceDetection.getClient(options);
        this.minFaceShare = (mask & 4) != 0 ? 0.2f : minFaceShare;
        this.maxFaceShare = (mask & 8) != 0 ? 0.8f : maxFaceShare;
        this.onImages = (mask & 32) != 0 ? (image, gif) -> Unit.INSTANCE : onImages;
        this.onFaceState = (mask & 64) != 0 ? state -> Unit.INSTANCE : onFaceState;
        this.onCapturing = (mask & 128) != 0 ? capturing -> Unit.INSTANCE : onCapturing;
    }

    @Override
    public void process(ImageProxy imageProxy, GraphicOverlay graphicOverlay) {
        Image image = imageProxy.getImage();
        if (this.stopped || image == null) {
            imageProxy.close();
            return;
        }
        InputImage inputImage = InputImage.fromMediaImage(image, imageProxy.getImageInfo().getRotationDegrees());
        this.detector.process(inputImage)
                .addOnSuccessListener(faces -> onFaces(faces, graphicOverlay))
                .addOnCompleteListener(task -> imageProxy.close());
    }

    private void onFaces(List<Face> faces, GraphicOverlay graphicOverlay) {
        if (this.stopped) {
            return;
        }
        graphicOverlay.clear();
        for (Face face : faces) {
            graphicOverlay.add(new FaceBox(graphicOverlay, face.getBoundingBox()));
        }
        graphicOverlay.postInvalidate();
    }

    @Override
    public void stop() {
        this.stopped = true;
        this.detector.close();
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
            return new RectF(Math.min(x1, x2), translateY(this.bounds.top), Math.max(x1, x2), translateY(this.bounds.bottom));
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRect(viewBounds(), this.paint);
        }
    }
}
