/*
 * Immutable pair of a result code and a non-null Surface, implementing SurfaceSession.Result with
 * value equality against any Result through its getters.
 */
package unnamed;

import android.view.Surface;

public final class SurfaceSessionResult extends SurfaceSession.Result {
    public final int resultCode;
    public final Surface surface;

    public SurfaceSessionResult(int resultCode, Surface surface) {
        this.resultCode = resultCode;
        // Rejecting null here lets equals and hashCode call surface methods without checks.
        if (surface == null) {
            throw new NullPointerException("Null surface");
        }
        this.surface = surface;
    }

    @Override
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    public String toString() {
        return "Result{resultCode=" + resultCode + ", surface=" + surface + "}";
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SurfaceSession.Result)) {
            return false;
        }
        SurfaceSession.Result result = (SurfaceSession.Result) o;
        if (resultCode != result.getResultCode() || !surface.equals(result.getSurface())) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Mixes resultCode with the constant 1000003 before XOR with the surface's hash.
        return ((resultCode ^ 1000003) * 1000003) ^ surface.hashCode();
    }
}
