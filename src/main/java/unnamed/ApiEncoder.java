/*
 * A Firebase ObjectEncoder singleton for a value with one protobuf field, "api", at tag 1. The
 * static block builds that field's FieldDescriptor and gives it an AtProtobuf property that
 * carries the tag.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

import java.util.Objects;

public final class ApiEncoder implements ObjectEncoder {

    public static final ApiEncoder INSTANCE = new ApiEncoder();

    static {
        AtProtobuf apiProperty = new AtProtobuf();
        apiProperty.tag(1);
        FieldDescriptor.builder("api")
                .withProperty(apiProperty.build())
                .build();
    }

    @Override
    public final void encode(Object object, final Object objectEncoderContext) {
        // A null object is rejected here, before the context argument is cast.
        Objects.requireNonNull(object);
        ObjectEncoderContext objectEncoderContext2 = (ObjectEncoderContext) objectEncoderContext;
        throw null;
    }
}
