package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Holds no state, so the shared INSTANCE can serve every call.
 */
public final class ResultOkEncoder implements ObjectEncoder {
    public static final ResultOkEncoder INSTANCE = new ResultOkEncoder();

    static {
        // Field "result" gets proto tag 1 and "ok" gets tag 2. Each tag identifies its field when
        // encoded, so they must stay distinct.
        FieldDescriptor.Builder resultBuilder = FieldDescriptor.builder("result");
        ProtoPropertyBuilder resultProperty = new ProtoPropertyBuilder();
        resultProperty.setTag(1);
        resultBuilder.withProperty(resultProperty.build()).build();
        FieldDescriptor.Builder okBuilder = FieldDescriptor.builder("ok");
        ProtoPropertyBuilder okProperty = new ProtoPropertyBuilder();
        okProperty.setTag(2);
        okBuilder.withProperty(okProperty.build()).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        EncoderChecks.requireNonNull(obj);
        ObjectEncoderContext context = (ObjectEncoderContext) obj2;
        throw null;
    }
}
