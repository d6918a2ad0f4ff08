/*
 * A protobuf-lite style message that holds two ResultValue fields, first and second. Bits 1 and 2
 * of bitField record whether each one was set. Both static setters write straight into a given
 * instance, and the builder and the base class's reflective machinery reach the default instance
 * through dynamicMethod.
 */
package unnamed;

public final class ResultPairMessage extends GeneratedMessageBase implements ResultPairMessageOrBuilder {
    private static final ResultPairMessage defaultInstance;
    private int bitField;
    private ResultValue first;
    private ResultValue second;

    static {
        final ResultPairMessage newInstance = new ResultPairMessage();
        defaultInstance = newInstance;
        GeneratedMessageBase.registerDefaultInstance(ResultPairMessage.class, newInstance);
    }

    public static ResultPairBuilder newBuilder() {
        return (ResultPairBuilder) defaultInstance.createBuilder();
    }

    public static ResultPairMessage getDefaultInstance() {
        return defaultInstance;
    }

    public static void setFirst(final ResultPairMessage pair, final ResultValue value) {
        // getClass() throws NullPointerException on a null value before any field changes, so a
        // failed call leaves the pair as it was.
        value.getClass();
        pair.first = value;
        pair.bitField |= 1;
    }

    public static void setSecond(final ResultPairMessage pair, final ResultValue value) {
        value.getClass();
        pair.second = value;
        pair.bitField |= 0x2;
    }

    /**
     * The int code selects the operation. 6 returns the shared default instance, 5 a new builder,
     * 4 a fresh message, 3 the message info and 1 the byte 1. Any other code returns null.
     */
    @Override
    public final Object dynamicMethod(final int method, final Object arg1, final Object arg2) {
        switch (method) {
            case 6: {
                return ResultPairMessage.defaultInstance;
            }
            case 5: {
                // The builder is constructed with a null argument.
                return new ResultPairBuilder(null);
            }
            case 4: {
                return new ResultPairMessage();
            }
            case 3: {
                final Object[] objects = new Object[3];
                objects[0] = "";
                objects[1] = "";
                objects[2] = "";
                return GeneratedMessageBase.newMessageInfo(ResultPairMessage.defaultInstance, "", objects);
            }
            case 1: {
                return (byte) 1;
            }
            default: {
                return null;
            }
        }
    }
}
