package unnamed;

import java.util.Collections;
import java.util.Set;

public abstract class SingletonSets {
    public static final Set singletonSet(final Object object) {
        final Set singleton = Collections.singleton(object);
        NullChecks.checkNotNullExpressionValue(singleton, "singleton(...)");
        return singleton;
    }
}
