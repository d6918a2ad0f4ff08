/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat):  focus selectors.
 */
package io.fotoapparat.selector;

import io.fotoapparat.parameter.FocusMode;

import kotlin.jvm.functions.Function1;

public final class FocusModeSelectorsKt {
    public static Function1<Iterable<FocusMode>, FocusMode> continuousFocusPicture() {
        return SelectorsKt.single(FocusMode.CONTINUOUS_FOCUS_PICTURE);
    }

    public static Function1<Iterable<FocusMode>, FocusMode> autoFocus() {
        return SelectorsKt.single(FocusMode.AUTO);
    }

    public static Function1<Iterable<FocusMode>, FocusMode> fixed() {
        return SelectorsKt.single(FocusMode.FIXED);
    }
}
