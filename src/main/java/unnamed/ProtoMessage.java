package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class ProtoMessage extends GeneratedMessageLite implements ProtoMessageOrBuilder {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    public static final class Builder extends GeneratedMessageLite.Builder implements ProtoMessageOrBuilder {
        public Builder() {
            super(ProtoMessage.getDefaultInstance());
        }
    }

    static {
        ProtoMessage protoMessage = new ProtoMessage();
        DEFAULT_INSTANCE = protoMessage;
        GeneratedMessageLite.registerDefaultInstance(ProtoMessage.class, protoMessage);
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ProtoMessage();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (ProtoMessage.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
