/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat):  selector helpers.
 */
package io.fotoapparat.selector;

import kotlin.jvm.functions.Function1;

public final class SelectorsKt {
    @SafeVarargs
    public static <T> Function1<Iterable<T>, T> firstAvailable(Function1<Iterable<T>, T>... selectors) {
        return available -> {
            for (Function1<Iterable<T>, T> selector : selectors) {
                final T chosen = selector.invoke(available);
                if (chosen != null) {
                    return chosen;
                }
            }
            return null;
        };
    }

    /**
     * Package-private, identity-matching here; Fotoapparat's single is public and uses contains.
     */
    static <T> Function1<Iterable<T>, T> single(T wanted) {
        return available -> {
            for (T candidate : available) {
                if (candidate == wanted) {
                    return candidate;
                }
            }
            return null;
        };
    }
}
