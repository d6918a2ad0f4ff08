/*
 * Declares one shared encoder instance and four protobuf field descriptors: callingSource,
 * supportedFormats, durationMs and errorCode, numbered 1 to 4. The static block builds each
 * descriptor by attaching an AtProtobuf tag to a named FieldDescriptor builder.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

import java.util.Objects;

public final class EventEncoder implements ObjectEncoder {

  /**
   * A single shared instance; the class keeps no per-instance state.
   */
  public static final EventEncoder INSTANCE = new EventEncoder();

  public static final FieldDescriptor callingSourceDescriptor;
  public static final FieldDescriptor supportedFormatsDescriptor;
  public static final FieldDescriptor durationMsDescriptor;
  public static final FieldDescriptor errorCodeDescriptor;

  static {
    // The same pattern repeats for each field. The number set on AtProtobuf becomes the protobuf
    // field number, so callingSource is field 1 and errorCode is field 4.
    FieldDescriptor.Builder callingSourceBuilder = FieldDescriptor.builder("callingSource");
    AtProtobuf callingSourceTag = new AtProtobuf();
    callingSourceTag.tag(1);
    callingSourceDescriptor = callingSourceBuilder.withProperty(callingSourceTag.build()).build();
    FieldDescriptor.Builder supportedFormatsBuilder = FieldDescriptor.builder("supportedFormats");
    AtProtobuf supportedFormatsTag = new AtProtobuf();
    supportedFormatsTag.tag(2);
    supportedFormatsDescriptor = supportedFormatsBuilder.withProperty(supportedFormatsTag.build()).build();
    FieldDescriptor.Builder durationMsBuilder = FieldDescriptor.builder("durationMs");
    AtProtobuf durationMsTag = new AtProtobuf();
    durationMsTag.tag(3);
    durationMsDescriptor = durationMsBuilder.withProperty(durationMsTag.build()).build();
    FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
    AtProtobuf errorCodeTag = new AtProtobuf();
    errorCodeTag.tag(4);
    errorCodeDescriptor = errorCodeBuilder.withProperty(errorCodeTag.build()).build();
  }

  // Encoding is not supported: after the value check this always throws.
  @Override
  public final void encode(Object value, Object encoderContext) {
    Objects.requireNonNull(value);
    throw null;
  }
}
