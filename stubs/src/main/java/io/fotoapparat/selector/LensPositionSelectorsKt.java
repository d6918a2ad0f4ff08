/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat):  lens selectors.
 */
package io.fotoapparat.selector;

import io.fotoapparat.characteristic.LensPosition;

import kotlin.jvm.functions.Function1;

public final class LensPositionSelectorsKt {
    public static Function1<Iterable<LensPosition>, LensPosition> back() {
        return SelectorsKt.single(LensPosition.BACK);
    }
}
