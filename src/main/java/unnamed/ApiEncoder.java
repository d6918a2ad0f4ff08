package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ApiEncoder implements ObjectEncoder {

    public static final ApiEncoder INSTANCE = new ApiEncoder();

    static {
        PropertyBuilder apiProperty = new PropertyBuilder();
        apiProperty.setTag(1);
        FieldDescriptor.builder("api")
                .withProperty(apiProperty.build())
                .build();
    }

    @Override
    public final void encode(Object object, final Object objectEncoderContext) {
        EncoderCheck.check(object);
        ObjectEncoderContext objectEncoderContext2 = (ObjectEncoderContext) objectEncoderContext;
        throw null;
    }
}
