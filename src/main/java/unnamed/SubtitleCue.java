/*
 * Immutable subtitle cue that carries a bitmap and its placement values. Because the constructor
 * is private, cues are assembled only through the nested Builder, whose setters each store a value
 * and return the Builder for chaining. Fields never set stay at Java defaults: null for the bitmap
 * and zero for every number.
 */
package unnamed;

import android.graphics.Bitmap;

public final class SubtitleCue {
    public final Bitmap bitmap;
    public final float position;
    public final int positionAnchor;
    public final float line;
    public final int lineType;
    public final int lineAnchor;
    public final float size;
    public final float bitmapHeight;

    private SubtitleCue(Builder builder) {
        this.bitmap = builder.bitmap;
        this.position = builder.position;
        this.positionAnchor = builder.positionAnchor;
        this.line = builder.line;
        this.lineType = builder.lineType;
        this.lineAnchor = builder.lineAnchor;
        this.size = builder.size;
        this.bitmapHeight = builder.bitmapHeight;
    }

    public static final class Builder {
        private Bitmap bitmap;
        private float position;
        private int positionAnchor;
        private float line;
        private int lineType;
        private int lineAnchor;
        private float size;
        private float bitmapHeight;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setPosition(float position) {
            this.position = position;
            return this;
        }

        public Builder setPositionAnchor(int positionAnchor) {
            this.positionAnchor = positionAnchor;
            return this;
        }

        /**
         * The line and its type are always set together in one call.
         */
        public Builder setLine(float line, int lineType) {
            this.line = line;
            this.lineType = lineType;
            return this;
        }

        public Builder setLineAnchor(int lineAnchor) {
            this.lineAnchor = lineAnchor;
            return this;
        }

        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setBitmapHeight(float bitmapHeight) {
            this.bitmapHeight = bitmapHeight;
            return this;
        }

        /**
         * Each call makes a new cue, so the Builder can be changed and reused without affecting
         * cues already built.
         */
        public SubtitleCue build() {
            return new SubtitleCue(this);
        }
    }
}
