/*
 * Hands out reusable slots from a growable array under the pool's lock, with subclasses supplying
 * the array and the slots. acquire searches round-robin for a slot whose allocate succeeds.
 * release frees a slot and resumes the continuations that free returns.
 */
package unnamed

import kotlin.coroutines.resume

abstract  class SlotPool<T : PoolSlot<*>>() {

    var slots: Array<T?>? = null;

    var subscriberCount = 0;
    var nextIndex = 0;

    abstract fun newSlotArray(size: Int): Array<T?>;

    abstract fun newSlot(): T;

    fun acquire(): T { synchronized(this) {
        // the slot array doubles in size once every slot is taken
        val slots = this.slots?.let { current ->
            if (subscriberCount >= current.size) current.copyOf(current.size * 2).also { this.slots = it } else current
        } ?: newSlotArray(2).also { this.slots = it }
        var curSlot = nextIndex
        while (true) {
            val slot = slots[curSlot] ?: newSlot().also { slots[curSlot] = it }
            if (++curSlot >= slots.size) curSlot = 0
            if ((slot as PoolSlot<Any>).allocate(this)) {
                nextIndex = curSlot // next search from the next slot
                subscriberCount++
                return slot
            }
        }
    } }

    fun release(t: T) {
        val tps = synchronized(this) {
            subscriberCount--
            if (subscriberCount == 0) nextIndex = 0
            (t as PoolSlot<Any>).free(this)
        }
        // These resume only after the lock has been released.
        for (tp in tps) {
            tp?.resume(Unit)
        }
    }

}
