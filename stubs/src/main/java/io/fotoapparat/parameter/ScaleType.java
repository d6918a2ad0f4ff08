/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat): how the preview fills its view.
 */
package io.fotoapparat.parameter;

public enum ScaleType {
    CenterCrop,
    CenterInside
}
