/*
 * Guava future whose set and setException are public; each returns false, changing nothing, if the
 * future is already done.
 */
package unnamed;

import com.google.common.util.concurrent.AbstractFuture;

public final class SettableResult extends AbstractFuture<Object> {
    public static SettableResult create() {
        return new SettableResult();
    }

    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
