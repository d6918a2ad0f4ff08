/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat): the camera's settings; the stand-in device
 * has one back lens and keeps only the frame processor.
 */
package io.fotoapparat;

import io.fotoapparat.characteristic.LensPosition;
import io.fotoapparat.parameter.FocusMode;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.view.CameraView;

import kotlin.jvm.functions.Function1;

/**
 * Unlike Fotoapparat, every setting but the frame processor is ignored; view, scale, lens,
 * resolutions and focus have no effect.
 */
public final class FotoapparatBuilder {
    private FrameProcessor frameProcessor;

    public FotoapparatBuilder into(CameraView view) {
        return this;
    }

    public FotoapparatBuilder previewScaleType(ScaleType scaleType) {
        return this;
    }

    public FotoapparatBuilder lensPosition(Function1<Iterable<LensPosition>, LensPosition> selector) {
        return this;
    }

    public FotoapparatBuilder photoResolution(Function1<Iterable<Resolution>, Resolution> selector) {
        return this;
    }

    public FotoapparatBuilder previewResolution(Function1<Iterable<Resolution>, Resolution> selector) {
        return this;
    }

    public FotoapparatBuilder focusMode(Function1<Iterable<FocusMode>, FocusMode> selector) {
        return this;
    }

    public FotoapparatBuilder frameProcessor(FrameProcessor frameProcessor) {
        this.frameProcessor = frameProcessor;
        return this;
    }

    public Fotoapparat build() {
        return new Fotoapparat(this.frameProcessor);
    }
}
