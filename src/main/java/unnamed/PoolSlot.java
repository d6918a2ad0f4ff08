/*
 * An abstract slot: allocate(owner) reports success, and free(owner) returns continuations.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class PoolSlot<F> {
    public abstract boolean allocate(F owner);

    public abstract Continuation<Unit>[] free(F owner);
}
