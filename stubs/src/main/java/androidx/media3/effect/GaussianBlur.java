/*
 * Stand-in for media3's GaussianBlur (androidx.media3:media3-effect), which no registry here
 * serves: the blur of the given strength. No renderer is rebuilt to draw it.
 */
package androidx.media3.effect;

import androidx.media3.common.Effect;

public final class GaussianBlur implements Effect {
    private final float sigma;

    public GaussianBlur(float sigma) {
        this.sigma = sigma;
    }
}
