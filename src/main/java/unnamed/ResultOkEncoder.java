/*
 * Provides a single Firebase ObjectEncoder instance; its static block builds protobuf field
 * descriptors for result with tag 1 and ok with tag 2.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

import java.util.Objects;

public final class ResultOkEncoder implements ObjectEncoder {
    public static final ResultOkEncoder INSTANCE = new ResultOkEncoder();

    static {
        // Each descriptor gets its tag from an AtProtobuf property before it is built.
        FieldDescriptor.Builder resultBuilder = FieldDescriptor.builder("result");
        AtProtobuf resultProperty = new AtProtobuf();
        resultProperty.tag(1);
        resultBuilder.withProperty(resultProperty.build()).build();
        FieldDescriptor.Builder okBuilder = FieldDescriptor.builder("ok");
        AtProtobuf okProperty = new AtProtobuf();
        okProperty.tag(2);
        okBuilder.withProperty(okProperty.build()).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // A null value throws NullPointerException, and a second argument that is not an
        // ObjectEncoderContext fails the cast.
        Objects.requireNonNull(obj);
        ObjectEncoderContext context = (ObjectEncoderContext) obj2;
        throw null;
    }
}
