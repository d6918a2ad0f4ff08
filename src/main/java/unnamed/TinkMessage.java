package unnamed;

import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.Parser;

public final class TinkMessage extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite implements ProtoMessageOrBuilder {
  public TinkMessage() {
  }
  public static TinkMessage defaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public static TinkMessage newDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final TinkMessage DEFAULT_INSTANCE;
  public static TinkMessage parseFrom(com.google.crypto.tink.shaded.protobuf.ByteString data, com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (TinkMessage) com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  @Override
  public final Object dynamicMethod(
      com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new TinkMessage();
      }
      case NEW_BUILDER: {
        return new TinkMessage.Builder();
      }
      case BUILD_MESSAGE_INFO: {
        String info =
            "\u0000\u0000";
        return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.newMessageInfo(
            DEFAULT_INSTANCE, info, null);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser PARSER = TinkMessage.PARSER;
        if (PARSER == null) {
          synchronized (TinkMessage.class) {
            PARSER = TinkMessage.PARSER;
            if (PARSER == null) {
              PARSER =
                  TinkMessage.PARSER =
                      new com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
    }
    }
    throw new UnsupportedOperationException();
  }

  private static volatile Parser PARSER;

  static {
    TinkMessage defaultInstance = new TinkMessage();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.registerDefaultInstance(TinkMessage.class, defaultInstance);
  }

  public static final class Builder extends
      com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.Builder implements
      ProtoMessageOrBuilder {
    public Builder() {
      super(TinkMessage.defaultInstance());
    }
  }

}
