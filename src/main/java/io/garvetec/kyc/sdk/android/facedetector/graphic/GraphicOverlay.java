/*
 * Keeps a list of Graphic items guarded by its own lock and draws them in insertion order in
 * onDraw. It also exposes the image-to-view mapping those items use. setImageSourceInfo records
 * the source size and whether the image is flipped. Each getter recomputes the scale and crop
 * offsets from the current view size, so they follow layout changes with no explicit update call.
 * Graphic.translateX and translateY apply this mapping.
 */
package io.garvetec.kyc.sdk.android.facedetector.graphic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws graphics over the camera preview. Image coordinates are scaled so that the image fills the
 * view, centred, and mirrored when the image is flipped.
 */
public class GraphicOverlay extends View {
    /**
     * add, clear and getGraphics all lock on this list itself.
     */
    private final List<Graphic> graphics = new ArrayList<>();
    private int imageWidth;
    private int imageHeight;
    private boolean imageFlipped;
    /**
     * Stays 1, with offsets of 0, until both the view and image sizes are positive.
     */
    private float scaleFactor = 1.0f;
    private float postScaleWidthOffset;
    private float postScaleHeightOffset;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSourceInfo(int imageWidth, int imageHeight, boolean isFlipped) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageFlipped = isFlipped;
        // postInvalidate may be called off the UI thread; it schedules a redraw.
        postInvalidate();
    }

    /**
     * Unlike clear, add does not request a redraw, so the new graphic appears at the next
     * invalidation.
     */
    public void add(Graphic graphic) {
        synchronized (this.graphics) {
            this.graphics.add(graphic);
        }
    }

    public void clear() {
        synchronized (this.graphics) {
            this.graphics.clear();
        }
        postInvalidate();
    }

    public List<Graphic> getGraphics() {
        synchronized (this.graphics) {
            // Returns a copy, so onDraw can iterate while other threads add or clear.
            return new ArrayList<>(this.graphics);
        }
    }

    public float getScaleFactor() {
        updateTransformation();
        return this.scaleFactor;
    }

    public float getPostScaleWidthOffset() {
        updateTransformation();
        return this.postScaleWidthOffset;
    }

    public float getPostScaleHeightOffset() {
        updateTransformation();
        return this.postScaleHeightOffset;
    }

    public boolean isImageFlipped() {
        return this.imageFlipped;
    }

    private void updateTransformation() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Before layout, or before setImageSourceInfo is called, the sizes are 0. Returning early
        // keeps the previous values and avoids dividing by zero.
        if (viewWidth <= 0 || viewHeight <= 0 || this.imageWidth <= 0 || this.imageHeight <= 0) {
            return;
        }
        float viewAspectRatio = (float) viewWidth / viewHeight;
        float imageAspectRatio = (float) this.imageWidth / this.imageHeight;
        this.postScaleWidthOffset = 0;
        this.postScaleHeightOffset = 0;
        // Example: view 1080x1920 (ratio 0.5625), image 480x640 (ratio 0.75). The else branch
        // runs: scale 1920/640 = 3, scaled width 1920*0.75 = 1440, width offset (1440-1080)/2 =
        // 180 on each side.
        if (viewAspectRatio > imageAspectRatio) {
            // The image is taller than the view: scale to the width and crop top and bottom.
            this.scaleFactor = (float) viewWidth / this.imageWidth;
            // Example: view 1920x1080 (ratio 1.778), image 640x480 (ratio 1.333). Scale is
            // 1920/640 = 3 and the scaled height is 1440, so the offset is (1440-1080)/2 = 180.
            this.postScaleHeightOffset = ((float) viewWidth / imageAspectRatio - viewHeight) / 2;
        } else {
            // The image is wider than the view: scale to the height and crop left and right.
            this.scaleFactor = (float) viewHeight / this.imageHeight;
            this.postScaleWidthOffset = ((float) viewHeight * imageAspectRatio - viewWidth) / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Iterates a copy, so graphics added during drawing appear in the next frame.
        for (Graphic graphic : getGraphics()) {
            graphic.draw(canvas);
        }
    }

    /**
     * One item drawn on the overlay, in view coordinates mapped from image coordinates.
     */
    public abstract static class Graphic {
        /**
         * translateX and translateY read the overlay's current transform on each call.
         */
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float translateX(float x) {
            // Scales, then subtracts the crop offset. With scale 3 and offset 180, x = 100 maps to
            // 120.
            float scaled = x * this.overlay.getScaleFactor() - this.overlay.getPostScaleWidthOffset();
            // Mirrors the mapped value across the view width, so the example's 120 becomes width -
            // 120 when flipped.
            return this.overlay.isImageFlipped() ? this.overlay.getWidth() - scaled : scaled;
        }

        public float translateY(float y) {
            // y is never mirrored. With scale 3 and offset 180, y = 100 maps to 120.
            return y * this.overlay.getScaleFactor() - this.overlay.getPostScaleHeightOffset();
        }
    }
}
