package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class FaceDetectorOptionsEncoder implements ObjectEncoder {

    public static final FaceDetectorOptionsEncoder INSTANCE = new FaceDetectorOptionsEncoder();

    static {
        PropertyBuilder modeProperty = new PropertyBuilder();
        modeProperty.setTag(1);
        FieldDescriptor.builder("mode")
                .withProperty(modeProperty.build())
                .build();
        PropertyBuilder landmarkProperty = new PropertyBuilder();
        landmarkProperty.setTag(2);
        FieldDescriptor.builder("landmark")
                .withProperty(landmarkProperty.build())
                .build();
        PropertyBuilder classificationProperty = new PropertyBuilder();
        classificationProperty.setTag(3);
        FieldDescriptor.builder("classification")
                .withProperty(classificationProperty.build())
                .build();
        PropertyBuilder prominentFaceOnlyProperty = new PropertyBuilder();
        prominentFaceOnlyProperty.setTag(4);
        FieldDescriptor.builder("prominentFaceOnly")
                .withProperty(prominentFaceOnlyProperty.build())
                .build();
        PropertyBuilder trackingProperty = new PropertyBuilder();
        trackingProperty.setTag(5);
        FieldDescriptor.builder("tracking")
                .withProperty(trackingProperty.build())
                .build();
        PropertyBuilder minFaceSizeProperty = new PropertyBuilder();
        minFaceSizeProperty.setTag(6);
        FieldDescriptor.builder("minFaceSize")
                .withProperty(minFaceSizeProperty.build())
                .build();
    }

    @Override
    public final void encode(Object object, final Object objectEncoderContext) {
        EncoderCheck.check(object);
        ObjectEncoderContext objectEncoderContext2 = (ObjectEncoderContext) objectEncoderContext;
        throw null;
    }
}
