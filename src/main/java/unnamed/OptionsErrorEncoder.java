package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Holds no state, so the shared INSTANCE can serve every call.
 */
public final class OptionsErrorEncoder implements ObjectEncoder {
    public static final OptionsErrorEncoder INSTANCE = new OptionsErrorEncoder();

    static {
        // Field "options" gets proto tag 1 and "errorCode" gets tag 2. Each tag identifies its
        // field when encoded, so the two must stay distinct.
        FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
        ProtoPropertyBuilder optionsProperty = new ProtoPropertyBuilder();
        optionsProperty.setTag(1);
        optionsBuilder.withProperty(optionsProperty.build()).build();
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        ProtoPropertyBuilder errorCodeProperty = new ProtoPropertyBuilder();
        errorCodeProperty.setTag(2);
        errorCodeBuilder.withProperty(errorCodeProperty.build()).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        EncoderChecks.requireNonNull(obj);
        ObjectEncoderContext context = (ObjectEncoderContext) obj2;
        throw null;
    }
}
