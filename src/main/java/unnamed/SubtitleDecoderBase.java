/*
 * Runs a pooled decode loop for subtitles. Callers take one input buffer at a time, queue it back
 * filled, then pull outputs; decoding happens lazily inside dequeueOutputBuffer on the caller's
 * thread. Buffers move between four deques, free and queued, for input and for output. The first
 * decode error is kept and rethrown by later dequeue and queue calls until flush clears it.
 * Subclasses create the buffers and decode one input into one output.
 */
package unnamed;

import androidx.media3.decoder.DecoderException;
import androidx.media3.decoder.DecoderInputBuffer;

import java.util.ArrayDeque;

public abstract class SubtitleDecoderBase {
    private final ArrayDeque<InputBuffer> availableInputBuffers = new ArrayDeque<>();
    private final ArrayDeque<OutputBuffer> availableOutputBuffers = new ArrayDeque<>();
    private final ArrayDeque<InputBuffer> queuedInputBuffers = new ArrayDeque<>();
    private final ArrayDeque<OutputBuffer> queuedOutputBuffers = new ArrayDeque<>();
    private InputBuffer dequeuedInputBuffer;
    private DecoderException exception;
    private boolean resetDecoder;
    private long outputStartTimeUs = Long.MIN_VALUE;

    /**
     * Fills the caller's arrays with new buffers from the factory methods. These run during
     * construction, before a subclass's own field initialisers.
     */
    public SubtitleDecoderBase(InputBuffer[] inputBuffers, OutputBuffer[] outputBuffers) {
        for (int i = 0; i < inputBuffers.length; i++) {
            inputBuffers[i] = createInputBuffer();
            this.availableInputBuffers.add(inputBuffers[i]);
        }
        for (int i = 0; i < outputBuffers.length; i++) {
            outputBuffers[i] = createOutputBuffer();
            this.availableOutputBuffers.add(outputBuffers[i]);
        }
    }

    public abstract InputBuffer createInputBuffer();

    public abstract OutputBuffer createOutputBuffer();

    public abstract DecoderException createDecodeError(Throwable cause);

    public abstract DecoderException decodeInput(DecoderInputBuffer inputBuffer, ReleaseCallback outputBuffer,
            boolean reset);

    /**
     * Reaches only buffers in the free pool; a dequeued or queued buffer is not resized.
     */
    public final void setInitialInputBufferSize(int size) {
        for (InputBuffer inputBuffer : this.availableInputBuffers) {
            inputBuffer.ensureSpaceForWrite(size);
        }
    }

    public void setOutputStartTimeUs(long outputStartTimeUs) {
        this.outputStartTimeUs = outputStartTimeUs;
    }

    /**
     * At most one input buffer may be out at once; returns null when the pool is empty.
     */
    public final synchronized InputBuffer dequeueInputBuffer() throws DecoderException {
        maybeThrowException();
        if (this.dequeuedInputBuffer != null) {
            throw new IllegalStateException("An input buffer is already dequeued");
        }
        this.dequeuedInputBuffer = this.availableInputBuffers.pollFirst();
        return this.dequeuedInputBuffer;
    }

    public final synchronized void queueInputBuffer(Object inputBuffer) throws DecoderException {
        maybeThrowException();
        // Identity check: only the exact buffer returned by dequeueInputBuffer is accepted.
        if (inputBuffer != this.dequeuedInputBuffer) {
            throw new IllegalArgumentException("Not the dequeued input buffer");
        }
        this.queuedInputBuffers.addLast(this.dequeuedInputBuffer);
        this.dequeuedInputBuffer = null;
    }

    public final synchronized OutputBuffer dequeueOutputBuffer() throws DecoderException {
        maybeThrowException();
        // Decodes until an error is stored, input runs out, or no output buffer is free. An error
        // found here is thrown by the next check.
        while (this.exception == null && !this.queuedInputBuffers.isEmpty()
                && !this.availableOutputBuffers.isEmpty()) {
            decodeNext();
        }
        maybeThrowException();
        return this.queuedOutputBuffers.pollFirst();
    }

    /**
     * Clears the buffer and returns it to the free pool.
     */
    public final synchronized void releaseOutput(ReleaseCallback outputBuffer) {
        final OutputBuffer buffer = (OutputBuffer) outputBuffer;
        buffer.clear();
        this.availableOutputBuffers.addLast(buffer);
    }

    public final synchronized void flush() {
        // The next decodeNext passes reset = true to decodeInput, and only once.
        this.resetDecoder = true;
        if (this.dequeuedInputBuffer != null) {
            releaseInput(this.dequeuedInputBuffer);
            this.dequeuedInputBuffer = null;
        }
        while (!this.queuedInputBuffers.isEmpty()) {
            releaseInput(this.queuedInputBuffers.removeFirst());
        }
        while (!this.queuedOutputBuffers.isEmpty()) {
            this.queuedOutputBuffers.removeFirst().release();
        }
        // Clearing the stored error lets the decoder be used again after a failure.
        this.exception = null;
    }

    public void release() {
        flush();
    }

    private void decodeNext() {
        final InputBuffer inputBuffer = this.queuedInputBuffers.removeFirst();
        final OutputBuffer outputBuffer = this.availableOutputBuffers.removeFirst();
        final boolean reset = this.resetDecoder;
        this.resetDecoder = false;
        // End-of-stream inputs are not decoded; their output only gets the flag and is queued.
        if (inputBuffer.isEndOfStream()) {
            outputBuffer.addFlag(OutputBuffer.FLAG_END_OF_STREAM);
        } else {
            outputBuffer.timeUs = inputBuffer.timeUs;
            // With the default Long.MIN_VALUE, nothing is skipped. With 1000000, an input at
            // 500000 is still decoded, but its output goes straight back to the pool.
            outputBuffer.skipped = inputBuffer.timeUs < this.outputStartTimeUs;
            DecoderException error;
            try {
                error = decodeInput(inputBuffer, outputBuffer, reset);
            } catch (RuntimeException | OutOfMemoryError e) {
                error = createDecodeError(e);
            }
            if (error != null) {
                // Both buffers go back to their pools, and the error is kept for the next public
                // call.
                this.exception = error;
                releaseInput(inputBuffer);
                releaseOutput(outputBuffer);
                return;
            }
        }
        releaseInput(inputBuffer);
        if (outputBuffer.skipped) {
            releaseOutput(outputBuffer);
        } else {
            this.queuedOutputBuffers.addLast(outputBuffer);
        }
    }

    private void releaseInput(InputBuffer inputBuffer) {
        inputBuffer.clear();
        this.availableInputBuffers.addLast(inputBuffer);
    }

    private void maybeThrowException() throws DecoderException {
        if (this.exception != null) {
            throw this.exception;
        }
    }
}
