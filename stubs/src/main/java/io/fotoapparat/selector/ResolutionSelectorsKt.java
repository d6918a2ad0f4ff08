/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat):  resolution selectors.
 */
package io.fotoapparat.selector;

import io.fotoapparat.parameter.Resolution;

import kotlin.jvm.functions.Function1;

public final class ResolutionSelectorsKt {
    public static Function1<Iterable<Resolution>, Resolution> highestResolution() {
        return available -> {
            Resolution highest = null;
            for (Resolution resolution : available) {
                if (highest == null || resolution.width * resolution.height > highest.width * highest.height) {
                    highest = resolution;
                }
            }
            return highest;
        };
    }
}
