/*
 * A Firebase ObjectEncoder singleton for face detector options, which have six protobuf fields.
 * The static block builds one FieldDescriptor per field, each with an AtProtobuf property that
 * carries its tag: mode 1, landmark 2, classification 3, prominentFaceOnly 4, tracking 5 and
 * minFaceSize 6.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

import java.util.Objects;

public final class FaceDetectorOptionsEncoder implements ObjectEncoder {

    public static final FaceDetectorOptionsEncoder INSTANCE = new FaceDetectorOptionsEncoder();

    static {
        // A separate AtProtobuf is made for each field, so each descriptor gets its own tag value.
        // The tags rise by one in declaration order.
        AtProtobuf modeProperty = new AtProtobuf();
        modeProperty.tag(1);
        FieldDescriptor.builder("mode")
                .withProperty(modeProperty.build())
                .build();
        AtProtobuf landmarkProperty = new AtProtobuf();
        landmarkProperty.tag(2);
        FieldDescriptor.builder("landmark")
                .withProperty(landmarkProperty.build())
                .build();
        AtProtobuf classificationProperty = new AtProtobuf();
        classificationProperty.tag(3);
        FieldDescriptor.builder("classification")
                .withProperty(classificationProperty.build())
                .build();
        AtProtobuf prominentFaceOnlyProperty = new AtProtobuf();
        prominentFaceOnlyProperty.tag(4);
        FieldDescriptor.builder("prominentFaceOnly")
                .withProperty(prominentFaceOnlyProperty.build())
                .build();
        AtProtobuf trackingProperty = new AtProtobuf();
        trackingProperty.tag(5);
        FieldDescriptor.builder("tracking")
                .withProperty(trackingProperty.build())
                .build();
        // minFaceSize takes tag 6. Protobuf requires each field in a message to have a distinct
        // tag, so an added field needs an unused number.
        AtProtobuf minFaceSizeProperty = new AtProtobuf();
        minFaceSizeProperty.tag(6);
        FieldDescriptor.builder("minFaceSize")
                .withProperty(minFaceSizeProperty.build())
                .build();
    }

    @Override
    public final void encode(Object object, final Object objectEncoderContext) {
        // A null options object fails here with a NullPointerException, before the context cast.
        Objects.requireNonNull(object);
        ObjectEncoderContext objectEncoderContext2 = (ObjectEncoderContext) objectEncoderContext;
        throw null;
    }
}
