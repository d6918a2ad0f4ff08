/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat): the focus modes.
 */
package io.fotoapparat.parameter;

public enum FocusMode {
    CONTINUOUS_FOCUS_PICTURE,
    AUTO,
    FIXED
}
