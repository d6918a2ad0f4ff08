/*
 * Abstract float getters for a zoom ratio, its minimum and maximum, and a linear zoom value.
 */
package unnamed;

public abstract class ZoomStateBase {
    public abstract float getMaxZoomRatio();

    public abstract float getMinZoomRatio();

    public abstract float getZoomRatio();

    public abstract float getLinearZoom();
}
