package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ErrorEventEncoder implements ObjectEncoder {

  public static final ErrorEventEncoder INSTANCE = new ErrorEventEncoder();

  @Override
  public final void encode(Object obj, Object objectEncoderContext) {
    ValueGuard.check(obj);
    ObjectEncoderContext context = (ObjectEncoderContext) objectEncoderContext;
    throw null;
  }

  static {
    // Tags are fixed per field: errorCode 1, imageInfo 2, isColdCall 3, params 4. Keep them unique
    // and unchanged, because tagged encodings identify each value by this number rather than its
    // name.
    FieldDescriptor.Builder fieldBuilder = FieldDescriptor.builder("errorCode");
    FieldTagBuilder tagBuilder = new FieldTagBuilder();
    tagBuilder.setTag(1);
    fieldBuilder.withProperty(tagBuilder.build()).build();
    FieldDescriptor.Builder fieldBuilder2 = FieldDescriptor.builder("imageInfo");
    FieldTagBuilder tagBuilder2 = new FieldTagBuilder();
    tagBuilder2.setTag(2);
    fieldBuilder2.withProperty(tagBuilder2.build()).build();
    FieldDescriptor.Builder fieldBuilder3 = FieldDescriptor.builder("isColdCall");
    FieldTagBuilder tagBuilder3 = new FieldTagBuilder();
    tagBuilder3.setTag(3);
    fieldBuilder3.withProperty(tagBuilder3.build()).build();
    FieldDescriptor.Builder fieldBuilder4 = FieldDescriptor.builder("params");
    FieldTagBuilder tagBuilder4 = new FieldTagBuilder();
    tagBuilder4.setTag(4);
    fieldBuilder4.withProperty(tagBuilder4.build()).build();
  }
}
