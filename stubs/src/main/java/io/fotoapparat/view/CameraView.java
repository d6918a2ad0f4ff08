/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat):  the view the preview is drawn into; no renderer, so it stays empty.
 */
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
