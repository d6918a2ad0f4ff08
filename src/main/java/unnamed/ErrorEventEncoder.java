/*
 * Declares a Firebase ObjectEncoder for an error event, shared through the single INSTANCE. Its
 * static block builds four protobuf field descriptors, errorCode, imageInfo, isColdCall and
 * params, tagged 1 to 4 in that order through AtProtobuf.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

import java.util.Objects;

public final class ErrorEventEncoder implements ObjectEncoder {

  public static final ErrorEventEncoder INSTANCE = new ErrorEventEncoder();

  @Override
  public final void encode(Object obj, Object objectEncoderContext) {
    Objects.requireNonNull(obj);
    // The context arrives typed as Object and is cast to ObjectEncoderContext, so a context of any
    // other type fails here with ClassCastException.
    ObjectEncoderContext context = (ObjectEncoderContext) objectEncoderContext;
    throw null;
  }

  static {
    // Each descriptor pairs a field name with an AtProtobuf tag, and in protobuf the tag is the
    // field's number on the wire, so tags must stay unique and unchanged for data already encoded.
    FieldDescriptor.Builder fieldBuilder = FieldDescriptor.builder("errorCode");
    AtProtobuf tagBuilder = new AtProtobuf();
    tagBuilder.tag(1);
    fieldBuilder.withProperty(tagBuilder.build()).build();
    FieldDescriptor.Builder fieldBuilder2 = FieldDescriptor.builder("imageInfo");
    AtProtobuf tagBuilder2 = new AtProtobuf();
    tagBuilder2.tag(2);
    fieldBuilder2.withProperty(tagBuilder2.build()).build();
    FieldDescriptor.Builder fieldBuilder3 = FieldDescriptor.builder("isColdCall");
    AtProtobuf tagBuilder3 = new AtProtobuf();
    tagBuilder3.tag(3);
    fieldBuilder3.withProperty(tagBuilder3.build()).build();
    FieldDescriptor.Builder fieldBuilder4 = FieldDescriptor.builder("params");
    AtProtobuf tagBuilder4 = new AtProtobuf();
    tagBuilder4.tag(4);
    fieldBuilder4.withProperty(tagBuilder4.build()).build();
  }
}
