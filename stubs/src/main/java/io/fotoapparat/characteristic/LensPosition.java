/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat): the lens positions.
 */
package io.fotoapparat.characteristic;

public enum LensPosition {
    BACK,
    FRONT
}
