package unnamed;

/**
 * What the face processor sees in a frame.
 */
public enum FaceState {
    FACE_NONE,
    FACE_SINGLE,
    FACE_MULTIPLE,
    FACE_WRONG_POSITION,
    FACE_OUTSIDE_BOX
}
