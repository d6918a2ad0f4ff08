/*
 * An immutable zoom state made of four floats: the current zoom ratio, the max and min ratios and
 * the linear zoom. equals accepts any ZoomStateBase and compares the four values through its
 * getters, using their floatToIntBits forms. hashCode mixes the same four bit patterns, so equal
 * states always hash equally.
 */
package unnamed;

public final class ZoomStateValue extends ZoomStateBase {
    public final float maxZoomRatio;
    public final float minZoomRatio;
    public final float linearZoom;
    public final float zoomRatio;

    /**
     * @param zoomRatio    the current zoom ratio.
     * @param maxZoomRatio the max zoom ratio.
     * @param minZoomRatio the min zoom ratio.
     */
    public ZoomStateValue(
            final float zoomRatio,
            final float maxZoomRatio,
            final float minZoomRatio,
            final float linearZoom) {
        // The parameter order is zoomRatio, max, min, linear, which differs from the field
        // declaration order, so check the order when calling.
        this.zoomRatio = zoomRatio;
        this.maxZoomRatio = maxZoomRatio;
        this.minZoomRatio = minZoomRatio;
        this.linearZoom = linearZoom;
    }

    @Override
    public float getMaxZoomRatio() {
        return this.maxZoomRatio;
    }

    @Override
    public float getMinZoomRatio() {
        return this.minZoomRatio;
    }

    @Override
    public float getZoomRatio() {
        return this.zoomRatio;
    }

    @Override
    public float getLinearZoom() {
        return this.linearZoom;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ZoomStateBase) {
            final ZoomStateBase that = (ZoomStateBase) o;
            // Comparing bits rather than using == makes NaN equal to NaN and makes 0.0f differ
            // from -0.0f.
            return Float.floatToIntBits(zoomRatio) == Float.floatToIntBits(that.getZoomRatio())
                    && Float.floatToIntBits(maxZoomRatio) == Float.floatToIntBits(that.getMaxZoomRatio())
                    && Float.floatToIntBits(minZoomRatio) == Float.floatToIntBits(that.getMinZoomRatio())
                    && Float.floatToIntBits(linearZoom) == Float.floatToIntBits(that.getLinearZoom());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplying by 1000003 and then XOR-ing each value's bits overflows in int arithmetic.
        // For example, after the first step h is 1000003, or 0xF4243, and a zoomRatio of 1.0f,
        // whose bits are 0x3F800000, turns it into 0x3F8F4243.
        int h = 1;
        h *= 1000003;
        h ^= Float.floatToIntBits(zoomRatio);
        h *= 1000003;
        h ^= Float.floatToIntBits(maxZoomRatio);
        h *= 1000003;
        h ^= Float.floatToIntBits(minZoomRatio);
        h *= 1000003;
        h ^= Float.floatToIntBits(linearZoom);
        return h;
    }

    @Override
    public String toString() {
        // The label text is "ImmutableZoomState", which does not match this class's name.
        return "ImmutableZoomState{"
                + "zoomRatio=" + zoomRatio
                + ", maxZoomRatio=" + maxZoomRatio
                + ", minZoomRatio=" + minZoomRatio
                + ", linearZoom=" + linearZoom
                + "}";
    }
}
