/*
 * A protobuf lite enum of input kinds, numbered 0 to 3.
 */
package unnamed;

import com.google.protobuf.Internal;

public enum InputDataType implements Internal.EnumLite {
    INPUT_DATA_TYPE_UNKNOWN(0),
    INPUT_DATA_TYPE_SINGLE_IMAGE(1),
    INPUT_DATA_TYPE_VIDEO(2),
    INPUT_DATA_TYPE_LIVE_STREAM(3);

    private final int number;

    InputDataType(int number) {
        this.number = number;
    }

    @Override
    public int getNumber() {
        return this.number;
    }

    /**
     * Scans the values linearly; a number with no constant, such as 4, gives null.
     */
    public static InputDataType forNumber(int number) {
        for (InputDataType type : values()) {
            if (type.number == number) {
                return type;
            }
        }
        return null;
    }

    /**
     * Accepts exactly the numbers that forNumber maps, so 0 to 3 pass and all others fail.
     */
    public static Internal.EnumVerifier internalGetVerifier() {
        return number -> forNumber(number) != null;
    }
}
