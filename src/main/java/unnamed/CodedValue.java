/*
 * Three fixed instances each pair an int code with an ordinal from 0 to 2. forIndex looks an
 * instance up by ordinal and forCode by code, and both give null for anything else. Every
 * accessor, equals and lookup also moves the two shared static counters forward by a fixed offset,
 * reduced with % 128, before it returns. ordinal() returns the stored ordinal, while hashCode()
 * and name() both return the code. Equality is by exact class and code, so it agrees with hashCode
 * returning that code.
 */
package unnamed;

public final class CodedValue
implements TaggedEnum {
    // Opaque counters advanced on every call; some of their parities lead to a throw.
    public static int stateMirror;
    public static final CodedValue FIRST;
    public final int ordinal;
    public final int code;
    public static final CodedValue SECOND;
    public static final CodedValue THIRD;
    public static int stateCounter;

    public CodedValue(int code, int ordinal) {
        this.code = code;
        this.ordinal = ordinal;
    }

    @Override
    public final int ordinal() {
        int mirror = stateMirror;
        int masked = mirror & 0x31;
        // The bitwise terms reduce to next = stateMirror + 49, since the masked parts come to
        // mirror ^ 0x31 plus twice mirror & 0x31. With stateMirror at 0 this gives 49, which is
        // odd, so the plain return branch is taken.
        int next = ((mirror | 0x31) & ~masked) - ~-(-(masked << 1)) - 1;
        stateCounter = next % 128;
        int ordinal;
        if (next % 2 == 0) {
            ordinal = this.ordinal;
            int unused = 32 / 0;
        } else {
            ordinal = this.ordinal;
        }
        return ordinal;
    }

    @Override
    public final int hashCode() {
        int counter = stateCounter;
        int doubled = (counter ^ 0xd | counter & 0xd) << 1;
        int negated = -(~counter & 0xd | counter & ~0xd);
        // doubled + negated is 2*(counter | 13) - (counter ^ 13), which equals counter + 13. The
        // following line adds 47 more, so stateCounter ends at counter + 60 before the final %
        // 128.
        int next = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
        stateMirror = next;
        int code = this.code;
        stateCounter = ((next ^ 0x30) + ((next & 0x30) << 1) - 1) % 128;
        return code;
    }

    @Override
    public final int name() {
        int mirror = stateMirror;
        int code = this.code;
        // The shift and xor reduce to stateMirror + 107. For example, stateMirror 21 gives 128,
        // which % 128 turns into 0.
        stateCounter = (((mirror | 0x6b) << 1) - (mirror ^ 0x6b)) % 128;
        return code;
    }

    @Override
    public final String toString() {
        int mirror = stateMirror;
        int masked = mirror & 0x45;
        // Reduces to next = stateMirror + 69, and only an odd result reaches the branch that
        // returns the formatted string.
        int next = ((mirror ^ 0x45 | masked) << 1) - ~-((mirror | 0x45) & ~masked) - 1;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            Object[] args = new Object[1];
            int code = this.code;
            args[0] = code;
            // The code goes to StringFormatter.format twice, as the single element of args and as
            // a separate argument, and the result is cast to String.
            String string = (String) StringFormatter.format(args, 4186275, -4186272, code);
            int counter = stateCounter;
            int low = counter & 0x25;
            int high = -(-(counter | 0x25));
            int sum = (low ^ high) + ((high & low) << 1);
            stateMirror = sum % 128;
            if (sum % 2 != 0) {
                int unused = 36 / 0;
            }
            return string;
        }
        Object[] args = new Object[1];
        int code = this.code;
        args[0] = code;
        String string = (String) StringFormatter.format(args, 4186275, -4186272, code);
        throw null;
    }

    @Override
    public final boolean equals(Object object) {
        int counter = stateCounter;
        int next = ((counter & ~0xd | ~counter & 0xd) - ~((counter & 0xd) << 1) - 1) % 128;
        stateMirror = next;
        // The same reference returns true without reading the code. stateCounter becomes counter +
        // 5 + 63, reduced mod 128.
        if (this == object) {
            counter += 5;
            int step = counter % 128;
            stateMirror = step;
            int masked = step & 0x3f;
            int negated = -(-(step ^ 0x3f | masked));
            int sum = (masked & negated) + (masked | negated);
            stateCounter = sum % 128;
            if (sum % 2 == 0) {
                throw null;
            }
            return true;
        }
        if (object != null) {
            next += 94;
            // ~next + 2*next equals next - 1, so stateCounter here becomes (counter + 13) % 128 +
            // 93.
            int step = ~next + (next << 1);
            stateCounter = step % 128;
            if (step % 2 == 0) {
                object.getClass();
                throw null;
            }
            Class type = object.getClass();
            // Uses an exact class match, not instanceof, and the class is final. Two distinct
            // objects built through the public constructor with the same code therefore compare
            // equal.
            if (CodedValue.class == type) {
                if (code == ((CodedValue) object).code) {
                    int current = stateCounter;
                    int sum = (current & ~0x53 | ~current & 0x53) - ~-(-((current & 0x53) << 1)) - 1;
                    stateMirror = sum % 128;
                    if (sum % 2 != 0) {
                        int unused = 29 / 0;
                    }
                    return true;
                }
                int current = stateCounter;
                int masked = current & 0x6b;
                int combined = current | 0x6b;
                int sum = (masked ^ combined) + ((combined & masked) << 1);
                stateMirror = sum % 128;
                if (sum % 2 != 0) {
                    throw null;
                }
                return false;
            }
        }
        // Reached for null and for objects of any other class, and both return false.
        int step = stateMirror + 7;
        stateCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return false;
    }

    static {
        stateCounter = 1;
        FIRST = new CodedValue(-2123970542, 0);
        SECOND = new CodedValue(-201942933, 1);
        THIRD = new CodedValue(1257927398, 2);
        int mirror = stateMirror;
        int masked = mirror & 0x25;
        // stateMirror is still 0 here, so the expression gives 0 + 37 and stateCounter starts at
        // 37, replacing the 1 set above.
        stateCounter = (masked - ~-(-(mirror ^ 0x25 | masked)) - 1) % 128;
    }

    public static CodedValue forIndex(int index) {
        int counter = stateCounter;
        int masked = counter & 0x73;
        int negated = -(-(counter ^ 0x73 | masked));
        int next = ((masked & negated) + (masked | negated)) % 128;
        stateMirror = next;
        // Indexes 0, 1 and 2 map to FIRST, SECOND and THIRD, matching their ordinals. Negative or
        // larger indexes fall through to the null return.
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    next += 71;
                    stateCounter = next % 128;
                    if (next % 2 == 0) {
                        int unused = 90 / 0;
                    }
                    return null;
                }
                CodedValue third = THIRD;
                stateMirror = ((counter & 0x63) + (counter | 0x63)) % 128;
                return third;
            }
            CodedValue second = SECOND;
            next += 102;
            stateCounter = (-2 - ~next) % 128;
            return second;
        }
        CodedValue first = FIRST;
        counter += 96;
        stateMirror = (~counter + (counter << 1)) % 128;
        return first;
    }

    public static CodedValue forCode(int code) {
        int counter = stateCounter;
        int next = (counter + 29) % 128;
        stateMirror = next;
        // These three literals must equal the codes given to FIRST, SECOND and THIRD in the static
        // initializer. If either side changes alone, forCode returns null for a real instance.
        if (code != -2123970542) {
            if (code != -201942933) {
                if (code != 1257927398) {
                    int masked = counter & 0x55;
                    int negated = -(-(counter ^ 0x55 | masked));
                    int sum = ((masked | negated) << 1) - (masked ^ negated);
                    stateMirror = sum % 128;
                    if (sum % 2 != 0) {
                        throw null;
                    }
                    return null;
                }
                return THIRD;
            }
            CodedValue second = SECOND;
            int doubled = (counter ^ 0xb | counter & 0xb) << 1;
            int negated = -(~counter & 0xb | counter & ~0xb);
            int sum = (doubled & negated) + (negated | doubled);
            stateMirror = sum % 128;
            if (sum % 2 != 0) {
                throw null;
            }
            return second;
        }
        CodedValue first = FIRST;
        int masked = next & 0x33;
        int negated = -(-(next ^ 0x33 | masked));
        stateCounter = ((masked ^ negated) + ((masked & negated) << 1)) % 128;
        return first;
    }
}
