package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class InputCountMessage extends GeneratedMessageLite<InputCountMessage, InputCountMessage.InputCountBuilder>
        implements InputCountMessageOrBuilder {
    private static final InputCountMessage DEFAULT_INSTANCE;
    public static final int COUNT_FIELD_NUMBER = 2;
    public static final int INPUT_DATA_TYPE_FIELD_NUMBER = 1;
    private static volatile Parser PARSER;
    // Field names are resolved by name through the message info below.
    private int bitField0_;
    private long count_;
    private int inputDataType_;

    static {
        InputCountMessage newInstance = new InputCountMessage();
        DEFAULT_INSTANCE = newInstance;
        GeneratedMessageLite.registerDefaultInstance(InputCountMessage.class, newInstance);
    }

    public static InputCountMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setInputDataTypeOf(final InputCountMessage message, final InputDataType type) {
        message.setInputDataType(type);
    }

    public static void setCountOf(final InputCountMessage message, final long count) {
        message.setCount(count);
    }

    public static InputCountBuilder newBuilder() {
        return (InputCountBuilder) InputCountMessage.DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke methodToInvoke, final Object arg0, final Object arg1) {
        switch (methodToInvoke) {
            default: {
                throw new UnsupportedOperationException();
            }
            case NEW_MUTABLE_INSTANCE: {
                return new InputCountMessage();
            }
            case NEW_BUILDER: {
                return new InputCountBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                final Object[] objects = new Object[4];
                objects[0] = "bitField0_";
                objects[1] = "inputDataType_";
                objects[2] = InputDataType.internalGetVerifier();
                objects[3] = "count_";
                final String info = "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u180c\u0000\u0002\u1002\u0001";
                return GeneratedMessageLite.newMessageInfo(InputCountMessage.DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return InputCountMessage.DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser parser;
                if ((parser = InputCountMessage.PARSER) == null) {
                    synchronized (InputCountMessage.class) {
                        if ((parser = InputCountMessage.PARSER) == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<InputCountMessage>(InputCountMessage.DEFAULT_INSTANCE);
                            InputCountMessage.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
    }

    public final void setCount(final long count) {
        this.bitField0_ |= 0x2;
        this.count_ = count;
    }

    public final void setInputDataType(final InputDataType inputDataType) {
        this.inputDataType_ = inputDataType.getNumber();
        this.bitField0_ |= 0x1;
    }

    public static final class InputCountBuilder extends GeneratedMessageLite.Builder<InputCountMessage, InputCountBuilder>
            implements InputCountMessageOrBuilder {
        public InputCountBuilder() {
            super(InputCountMessage.getDefaultInstance());
        }

        public InputCountBuilder setCount(final long count) {
            this.copyOnWrite();
            InputCountMessage.setCountOf((InputCountMessage) this.instance, count);
            return this;
        }

        public InputCountBuilder setInputDataType(final InputDataType inputDataType) {
            this.copyOnWrite();
            InputCountMessage.setInputDataTypeOf((InputCountMessage) this.instance, inputDataType);
            return this;
        }
    }
}
