/*
 * Wraps a single Key and walks its entries for a ChainVisitor: process writes entries out to the
 * visitor and dispatch reads them back. process asks the key for an entry count. For each entry
 * whose kind matches a fixed constant, it opens a Sizer, sends the visitor the long 8 and
 * processes an ItemSeq over that Sizer. dispatch takes a count or an end check from the visitor
 * and reads one long per step; on the value 8 it recurses through createProxy, an ItemSeq over the
 * same key with that same kind constant. equals, hashCode and toString defer to the key, and every
 * method advances the two shared static counters.
 */
package unnamed;

import java.util.Objects;

public final class ChainHolder implements Chainable, ChainNode {
    // Counters updated by every method; their parity picks the branch taken in each check.
    public static int opCounter = 1;
    public static int opSeed;
    /**
     * Never null: the key constructor rejects null and the no-argument constructor creates a fresh
     * Key.
     */
    public final Key delegate;

    public ChainHolder() {
        delegate = new Key();
    }

    public ChainHolder(Key key) {
        // Fails at once with NullPointerException, so delegate never holds null.
        Objects.requireNonNull(key);
        this.delegate = key;
    }

    /**
     * Builds a new holder around the given key and leaves this one unchanged; rewrap relies on
     * that.
     */
    public final ChainHolder wrap(Key key) {
        ChainHolder holder = new ChainHolder(key);
        int seed = opSeed;
        int both = seed & 3;
        int either = seed ^ 3 | both;
        // The bit arithmetic adds its two parts, so this is (opSeed + 3) % 128: with opSeed 5,
        // both is 1 and either is 7, giving 6 + 2 = 8.
        opCounter = ((both ^ either) + ((either & both) << 1)) % 128;
        return holder;
    }

    public final ItemSeq createProxy() {
        // The proxy is an ItemSeq over this holder's key, tagged with the same kind constant that
        // process matches entries against.
        ItemSeq seq = new ItemSeq(this.delegate, -752368150, new OpOptions(Key.DEFAULT));
        int step = opCounter + 99;
        opSeed = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return seq;
    }

    public final Key getDelegate() {
        int step = opSeed + 57;
        opCounter = step % 128;
        Key key;
        if (step % 2 == 0) {
            key = this.delegate;
            int trap = 67 / 0;
        } else {
            key = this.delegate;
        }
        return key;
    }

    @Override
    public final void dispatch(ChainVisitor visitor) {
        int counter = opCounter;
        int xorPart = counter ^ 0x3b;
        int andPart = -(-((counter & 0x3b) << 1));
        // After the modulo below this equals (opCounter + 59) % 128: for opCounter 10, xorPart is
        // 49 and andPart 20, so 2 * (49 | 20) - (20 ^ 49) = 106 - 37 = 69.
        int step = ((xorPart | andPart) << 1) - (andPart ^ xorPart);
        opSeed = step % 128;
        int intValue;
        int index;
        if (step % 2 != 0) {
            // Asks the visitor how many steps to read; both branches make the same call and differ
            // only in where index starts.
            intValue = ((Integer) ChainVisitor.invoke(new Object[]{visitor}, 815120687, -815120665, System.identityHashCode(visitor))).intValue();
            index = 1;
        } else {
            intValue = ((Integer) ChainVisitor.invoke(new Object[]{visitor}, 815120687, -815120665, System.identityHashCode(visitor))).intValue();
            index = 0;
        }
        // With a negative count the loop runs until the visitor's end check returns true.
        while (true) {
            if (intValue >= 0) {
                int seed = opSeed;
                opCounter = (seed + 49) % 128;
                // A non-negative count ends the loop once index reaches it; with a count of 0 and
                // index 0 the loop ends before any read.
                if (index >= intValue) {
                    break;
                }
                opCounter = ((seed ^ 0x54) + ((seed & 0x54) << 1) - 1) % 128;
            } else if (((Boolean) ChainVisitor.invoke(new Object[]{visitor}, -1014706746, 1014706759, System.identityHashCode(visitor))).booleanValue()) {
                break;
            }
            // Each step reads one long from the visitor, but only its low 32 bits are compared, so
            // any long whose low bits equal 8 also starts a nested read.
            long longValue = ((Long) ChainVisitor.invoke(new Object[]{visitor}, 1223668793, -1223668793, System.identityHashCode(visitor))).longValue();
            int tag = (int) longValue;
            if (tag == 8) {
                // 8 is the marker process sends before a nested sequence, so a nested ItemSeq over
                // the same key is dispatched before reading continues.
                createProxy().dispatch(visitor);
                int seed = opSeed;
                opCounter = (((seed | 0x66) << 1) - (seed ^ 0x66) - 1) % 128;
            }
            index = 1 + index;
            int current = opCounter;
            opSeed = (-2 - ~((current ^ 0x50) + ((current & 0x50) << 1))) % 128;
        }
        int current = opCounter;
        int mask = current & 0x23;
        int doubled = (current ^ 0x23 | mask) << 1;
        int negated = -((current | 0x23) & ~mask);
        int finalStep = ((doubled | negated) << 1) - (negated ^ doubled);
        opSeed = finalStep % 128;
        if (finalStep % 2 != 0) {
            throw null;
        }
    }

    /**
     * Equal only to another ChainHolder whose key is equal; the exact getClass test rejects every
     * other class, and null gives false.
     */
    @Override
    public final boolean equals(Object obj) {
        int seed = opSeed;
        int both = seed & 0x7b;
        int either = -(-(seed ^ 0x7b | both));
        int step = (both ^ either) + ((both & either) << 1);
        int counter = step % 128;
        opCounter = counter;
        if (step % 2 == 0) {
            throw null;
        }
        if (this == obj) {
            int next = ((seed ^ 0x5c) + ((seed & 0x5c) << 1) - 1) % 128;
            opCounter = next;
            opSeed = (((next | 4) << 1) - (next ^ 4) - 1) % 128;
            return true;
        }
        if (obj != null) {
            int next = (counter ^ 0x5f) + ((counter & 0x5f) << 1);
            opSeed = next % 128;
            if (next % 2 != 0) {
                Class otherClass = obj.getClass();
                int trap = 47 / 0;
                if (ChainHolder.class != otherClass) {
                    opSeed = (opCounter + 13) % 128;
                    return false;
                }
            } else {
                Class otherClass = obj.getClass();
                if (ChainHolder.class != otherClass) {
                    opSeed = (opCounter + 13) % 128;
                    return false;
                }
            }
            // The cast cannot fail, since the class check above has already returned false for any
            // other class.
            boolean equals = this.delegate.equals(((ChainHolder) obj).delegate);
            int seedAfter = opSeed;
            int low = seedAfter & 0x13;
            opCounter = (low + (seedAfter ^ 0x13 | low)) % 128;
            return equals;
        }
        opSeed = (opCounter + 13) % 128;
        return false;
    }

    /**
     * Casts the box to Key, so a Box that is not a Key throws ClassCastException; the result is a
     * new holder from wrap, not this one.
     */
    @Override
    public final ChainNode rewrap(Box box) {
        opCounter = (-2 - ~(opSeed + 66)) % 128;
        ChainHolder holder = wrap((Key) box);
        int seed = opSeed;
        opCounter = (((seed | 0x40) << 1) - (seed ^ 0x40) - 1) % 128;
        return holder;
    }

    /**
     * Returns the key's hash, which agrees with equals because both depend only on the delegate.
     */
    @Override
    public final int hashCode() {
        int seed = opSeed;
        int step = (seed ^ 0x6d) + ((seed & 0x6d) << 1);
        opCounter = step % 128;
        int parity = step % 2;
        Key key = this.delegate;
        if (parity == 0) {
            key.hashCode();
            throw null;
        }
        int hashCode = key.hashCode();
        int seedAfter = opSeed;
        int xorPart = seedAfter ^ 0x23;
        opCounter = (((seedAfter & 0x23 | xorPart) << 1) - xorPart) % 128;
        return hashCode;
    }

    /**
     * Returns the wrapped key as a Box by way of getDelegate.
     */
    @Override
    public final Box getSource() {
        int counter = opCounter;
        opSeed = ((counter ^ 0x25) + ((counter & 0x25) << 1)) % 128;
        Key key = getDelegate();
        int step = opSeed + 114;
        int mixed = ~step + (step << 1);
        opCounter = mixed % 128;
        if (mixed % 2 == 0) {
            int trap = 55 / 0;
        }
        return key;
    }

    /**
     * An empty key gets one call carrying 0 and nothing else. Otherwise the visitor gets one call
     * before the entries and one after.
     */
    @Override
    public final void process(ChainVisitor visitor) {
        int counter = opCounter;
        int step = (counter & 0x6b) + (counter | 0x6b);
        opSeed = step % 128;
        int parity = step % 2;
        int i = 0;
        int intValue;
        hasEntries:
        {
            if (parity != 0) {
                // Reads the entry count from the key; both branches make the same call.
                intValue = ((Integer) Key.dispatch(new Object[]{this.delegate}, 206574900, -206574866, System.identityHashCode(this.delegate))).intValue();
                int trap = 1 / 0;
                if (intValue != 0) {
                    break hasEntries;
                }
            } else {
                intValue = ((Integer) Key.dispatch(new Object[]{this.delegate}, 206574900, -206574866, System.identityHashCode(this.delegate))).intValue();
                if (intValue != 0) {
                    break hasEntries;
                }
            }
            int next = opCounter + 13;
            opSeed = next % 128;
            if (next % 2 != 0) {
                // An empty key is reported with this single call, without the calls that surround
                // a non-empty walk.
                ChainVisitor.invoke(new Object[]{visitor, Integer.valueOf(0)}, 2027605755, -2027605748, 0);
            } else {
                ChainVisitor.invoke(new Object[]{visitor, Integer.valueOf(0)}, 2027605755, -2027605748, 0);
            }
            return;
        }
        ChainVisitor.invoke(new Object[]{visitor}, 1208310311, -1208310305, System.identityHashCode(visitor));
        int counterAfter = opCounter;
        int both = counterAfter & 0x5d;
        int either = counterAfter | 0x5d;
        opSeed = (((both | either) << 1) - (either ^ both)) % 128;
        while (i < intValue) {
            int loopCounter = opCounter;
            int low = loopCounter & 0xf;
            int mixed = loopCounter ^ 0xf | low;
            opSeed = ((low & mixed) + (mixed | low)) % 128;
            // Fetches entry i from the key, so entries are visited in index order from 0 to count
            // - 1.
            ChainEntry entry = (ChainEntry) Key.dispatch(new Object[]{this.delegate, Integer.valueOf(i)}, -476052109, 476052115, i);
            // Only entries of the kind createProxy uses are expanded; any other entry is passed
            // over without a visitor call.
            if (entry.getKind() == -752368150) {
                Box box = (Box) ChainEntry.resolve(new Object[]{entry}, 307689326, -307689326, System.identityHashCode(entry));
                Sizer sizer = (Sizer) Box.open(new Object[]{box}, -1741918908, 1741918916, System.identityHashCode(box));
                // A null Sizer skips the entry, so the visitor sees no 8 for it.
                if (sizer != null) {
                    // The long 8 comes before the nested entries, matching the value dispatch
                    // checks before recursing.
                    ChainVisitor.invoke(new Object[]{visitor, Long.valueOf(8)}, -1172939656, 1172939670, System.identityHashCode(visitor));
                    new ItemSeq(sizer, new OpOptions(Key.DEFAULT)).process(visitor);
                    int innerCounter = opCounter;
                    int innerLow = innerCounter & 0xf;
                    opSeed = (innerLow - ~(innerCounter ^ 0xf | innerLow) - 1) % 128;
                }
            }
            i++;
            int seed = opSeed;
            int seedLow = seed & 0x6f;
            int seedMixed = -(-(seed ^ 0x6f | seedLow));
            opCounter = (((seedLow | seedMixed) << 1) - (seedMixed ^ seedLow)) % 128;
        }
        ChainVisitor.invoke(new Object[]{visitor}, -1564088360, 1564088362, System.identityHashCode(visitor));
        int seed = opSeed;
        int endLow = seed & 7;
        int endDoubled = (seed ^ 7 | endLow) << 1;
        int endNegated = -((seed | 7) & ~endLow);
        opCounter = (((endDoubled | endNegated) << 1) - (endNegated ^ endDoubled)) % 128;
    }

    @Override
    public final String toString() {
        int seed = opSeed;
        int step = -2 - ~((seed ^ 0x7e) + ((seed & 0x7e) << 1));
        opCounter = step % 128;
        if (step % 2 == 0) {
            this.delegate.toString();
            throw null;
        }
        String text = this.delegate.toString();
        int counter = opCounter;
        int flipped = counter & ~0x21 | ~counter & 0x21;
        int carry = -(-((counter & 0x21) << 1));
        int next = (flipped & carry) + (carry | flipped);
        opSeed = next % 128;
        if (next % 2 != 0) {
            int trap = 85 / 0;
        }
        return text;
    }
}
