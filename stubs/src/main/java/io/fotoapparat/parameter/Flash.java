/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat): the flash modes.
 */
package io.fotoapparat.parameter;

public enum Flash {
    OFF,
    TORCH
}
