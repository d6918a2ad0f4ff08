/*
 * Stand-in for CameraX's media3 bridge (androidx.camera.media3:media3-effect), which no registry
 * here serves. No renderer is rebuilt: the effect keeps the media3 effects it is given for the
 * preview it is added to.
 */
package androidx.camera.media3.effect;

import android.content.Context;

import androidx.camera.core.CameraEffect;
import androidx.core.util.Consumer;
import androidx.media3.common.Effect;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class Media3Effect extends CameraEffect {
    private List<Effect> effects = new ArrayList<>();

    public Media3Effect(Context context, int targets, Executor executor, Consumer<Throwable> errorListener) {
    }

    public void setEffects(List<Effect> effects) {
        this.effects = new ArrayList<>(effects);
    }
}
