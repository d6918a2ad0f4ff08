/*
 * Factory whose get returns the value fixed at construction; of rejects null through
 * Preconditions, while EMPTY and the public constructor hold null.
 */
package unnamed;

import androidx.core.util.Preconditions;

/**
 * A {@link Factory} that always returns the given instance.
 */
public final class InstanceFactory implements Factory {
    public static final InstanceFactory EMPTY = new InstanceFactory(null);

    public final Object value;

    public InstanceFactory(Object value) {
        this.value = value;
    }

    public static Factory of(Object instance) {
        return new InstanceFactory(Preconditions.checkNotNull(instance, "instance cannot be null"));
    }

    @Override
    public Object get() {
        return value;
    }
}
