/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat):  receives each preview frame.
 */
package io.fotoapparat.preview;

public interface FrameProcessor {
    void process(Frame frame);
}
