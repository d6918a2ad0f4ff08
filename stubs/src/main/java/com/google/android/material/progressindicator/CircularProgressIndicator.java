/*
 * Stand-in for Material's CircularProgressIndicator (com.google.android.material:material), whose
 * resources this build's aapt cannot link: a plain indeterminate progress wheel.
 */
package com.google.android.material.progressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public final class CircularProgressIndicator extends ProgressBar {
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
