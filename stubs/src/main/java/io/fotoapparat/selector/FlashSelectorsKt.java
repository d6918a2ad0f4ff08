/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat):  flash selectors.
 */
package io.fotoapparat.selector;

import io.fotoapparat.parameter.Flash;

import kotlin.jvm.functions.Function1;

public final class FlashSelectorsKt {
    public static Function1<Iterable<Flash>, Flash> torch() {
        return SelectorsKt.single(Flash.TORCH);
    }

    public static Function1<Iterable<Flash>, Flash> off() {
        return SelectorsKt.single(Flash.OFF);
    }
}
