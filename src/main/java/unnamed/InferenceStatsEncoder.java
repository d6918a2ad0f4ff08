/*
 * Declares a Firebase ObjectEncoder for inference statistics, shared through INSTANCE. The static
 * block builds three protobuf field descriptors, logEventKey, eventCount and
 * inferenceDurationStats, with tags 1, 2 and 3. It stores them in public static final fields so
 * other code refers to the same descriptor objects.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

import java.util.Objects;

public final class InferenceStatsEncoder implements ObjectEncoder {

  public static final InferenceStatsEncoder INSTANCE = new InferenceStatsEncoder();
  /**
   * The three descriptor fields are final and static, so each must be assigned exactly once, in
   * the static block below.
   */
  public static final FieldDescriptor logEventKeyField;
  public static final FieldDescriptor eventCountField;
  public static final FieldDescriptor inferenceDurationStatsField;

  @Override
  public final void encode(Object obj, Object objectEncoderContext) {
    // A null object fails here with NullPointerException before the context is cast.
    Objects.requireNonNull(obj);
    ObjectEncoderContext context = (ObjectEncoderContext) objectEncoderContext;
    throw null;
  }

  static {
    // Tag numbers are the protobuf field numbers on the wire, so renumbering one breaks reading of
    // data encoded with the old number.
    FieldDescriptor.Builder newBuilder = FieldDescriptor.builder("logEventKey");
    AtProtobuf tagBuilder = new AtProtobuf();
    tagBuilder.tag(1);
    logEventKeyField = newBuilder.withProperty(tagBuilder.build()).build();
    FieldDescriptor.Builder newBuilder2 = FieldDescriptor.builder("eventCount");
    AtProtobuf tagBuilder2 = new AtProtobuf();
    tagBuilder2.tag(2);
    eventCountField = newBuilder2.withProperty(tagBuilder2.build()).build();
    FieldDescriptor.Builder newBuilder3 = FieldDescriptor.builder("inferenceDurationStats");
    AtProtobuf tagBuilder3 = new AtProtobuf();
    tagBuilder3.tag(3);
    inferenceDurationStatsField = newBuilder3.withProperty(tagBuilder3.build()).build();
  }
}
