/*
 * Wraps Collections.singleton to give a one-element immutable Set. A null element is accepted and
 * gives a set that contains null.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public abstract class SingletonSets {
    public static final Set singletonSet(final Object object) {
        final Set singleton = Collections.singleton(object);
        // The Kotlin intrinsic checks that the library call did not return null.
        Intrinsics.checkNotNullExpressionValue(singleton, "singleton(...)");
        return singleton;
    }
}
