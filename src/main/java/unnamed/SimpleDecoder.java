package unnamed;

import androidx.annotation.Nullable;
import androidx.media3.common.util.Assertions;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

public abstract class SimpleDecoder implements SubtitleDecoderInterface {

    private static final int INPUT_BUFFER_COUNT = 10;
    private static final int OUTPUT_BUFFER_COUNT = 2;
    private static final long TIME_UNSET = -9223372036854775807L;

    private final ArrayDeque<SequencedInputBuffer> availableInputBuffers =
            new ArrayDeque<>();
    private final ArrayDeque<OutputBuffer> availableOutputBuffers;
    private final PriorityQueue<SequencedInputBuffer> queuedInputBuffers;

    private long queuedInputCount;
    private long outputStartTimeUs;

    /** The input buffer handed out by {@link #dequeueInputBuffer()} and not yet queued. */
    @Nullable private SequencedInputBuffer dequeuedInputBuffer;

    private long skipBeforeTimeUs;

    protected SimpleDecoder() {
        for (int i = 0; i < INPUT_BUFFER_COUNT; i++) {
            availableInputBuffers.add(new SequencedInputBuffer());
        }
        this.availableOutputBuffers = new ArrayDeque<>();
        for (int i = 0; i < OUTPUT_BUFFER_COUNT; i++) {
            availableOutputBuffers.add(new SimpleOutputBuffer(
                    outputBuffer -> releaseOutputBuffer((OutputBuffer) outputBuffer)));
        }
        this.queuedInputBuffers = new PriorityQueue<>();
        skipBeforeTimeUs = TIME_UNSET;
    }

    /**
     * Sets the position before which queued input buffers that carry a timestamp are dropped.
     *
     * @param positionUs The skip position in microseconds.
     */
    @Override
    public final void setPositionUs(long positionUs) {
        skipBeforeTimeUs = positionUs;
    }

    /**
     * Sets the time up to which queued input buffers are decoded by {@link #dequeueOutputBuffer()}.
     *
     * @param outputStartTimeUs The start time of the target output in microseconds.
     */
    @Override
    public void setOutputStartTimeUs(long outputStartTimeUs) {
        this.outputStartTimeUs = outputStartTimeUs;
    }

    @Override
    public void queueInputBuffer(Object inputBuffer)
    {
        queueInputBufferInternal((InputBuffer) inputBuffer);
    }

    @Override
    public void flush() {
        queuedInputCount = 0;
        outputStartTimeUs = 0;
        while (!queuedInputBuffers.isEmpty()) {
            releaseInputBuffer(Util.castNonNull(queuedInputBuffers.poll()));
        }
        if (dequeuedInputBuffer != null) {
            // Input buffer dequeued before flush. Release it.
            releaseInputBuffer(dequeuedInputBuffer);
            dequeuedInputBuffer = null;
        }
    }

    @Override
    public void release() {

    }

    @Override
    @Nullable
    public InputBuffer dequeueInputBuffer() {
        Assertions.checkState(dequeuedInputBuffer == null);
        if (availableInputBuffers.isEmpty()) {
            return null;
        }
        dequeuedInputBuffer = availableInputBuffers.pollFirst();
        return dequeuedInputBuffer;
    }

    /**
     * Decodes queued input buffers whose timestamp is not after the output start time and returns
     * the next output buffer, or null if none is ready.
     */
    @Override
    @Nullable
    public OutputBuffer dequeueOutputBuffer() {
        if (availableOutputBuffers.isEmpty()) {
            return null;
        }
        while (!queuedInputBuffers.isEmpty()) {
            SequencedInputBuffer inputBuffer = Util.castNonNull(queuedInputBuffers.peek());
            if (inputBuffer.timeUs > getOutputStartTimeUs()) {
                break;
            }
            inputBuffer = Util.castNonNull(queuedInputBuffers.poll());
            if (inputBuffer.isEndOfStream()) {
                OutputBuffer outputBuffer = Util.castNonNull(availableOutputBuffers.pollFirst());
                // 4 marks the end of the stream
                outputBuffer.addFlag(4);
                releaseInputBuffer(inputBuffer);
                return outputBuffer;
            }

            decode(inputBuffer);

            if (isSubtitleReady()) {
                Subtitle subtitle = createSubtitle();
                OutputBuffer outputBuffer = Util.castNonNull(availableOutputBuffers.pollFirst());
                outputBuffer.setContent(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
                releaseInputBuffer(inputBuffer);
                return outputBuffer;
            }
            releaseInputBuffer(inputBuffer);
        }

        return null;
    }

    /**
     * Releases the given output buffer.
     *
     * @param outputBuffer The output buffer being released.
     */
    protected void releaseOutputBuffer(OutputBuffer outputBuffer) {
        outputBuffer.clear();
        availableOutputBuffers.add(outputBuffer);
    }

    /** Returns whether a subtitle is ready after decoding an input buffer. */
    protected abstract boolean isSubtitleReady();

    /** Creates a Subtitle exposed by the decoder. */
    protected abstract Subtitle createSubtitle();

    /** Decodes the given input buffer. */
    protected abstract void decode(InputBuffer inputBuffer);

    private final OutputBuffer removeAvailableOutputBuffer() {
        return availableOutputBuffers.pollFirst();
    }

    private final long getOutputStartTimeUs() {
        return outputStartTimeUs;
    }

    private void queueInputBufferInternal(InputBuffer inputBuffer) {
        Assertions.checkArgument(inputBuffer == dequeuedInputBuffer);
        SequencedInputBuffer decoderInputBuffer = (SequencedInputBuffer) inputBuffer;

        if (!decoderInputBuffer.isEndOfStream()
                && decoderInputBuffer.timeUs != Long.MIN_VALUE
                && skipBeforeTimeUs != TIME_UNSET
                && decoderInputBuffer.timeUs < skipBeforeTimeUs) {
            // Drop a timestamped buffer that lies before the skip position.
            releaseInputBuffer(decoderInputBuffer);
        } else {
            decoderInputBuffer.sequence = queuedInputCount++;
            queuedInputBuffers.add(decoderInputBuffer);
        }
        dequeuedInputBuffer = null;
    }

    private void releaseInputBuffer(SequencedInputBuffer inputBuffer) {
        inputBuffer.clear();
        availableInputBuffers.add(inputBuffer);
    }

    protected static final class SimpleOutputBuffer extends OutputBuffer {

        private ReleaseCallback.Owner releaseCallback;

        public SimpleOutputBuffer(ReleaseCallback.Owner releaseCallback) {
            this.releaseCallback = releaseCallback;
        }

        @Override
        public final void release() {
            releaseCallback.releaseOutputBuffer(this);
        }
    }

    private static final class SequencedInputBuffer
            extends InputBuffer implements Comparable<SequencedInputBuffer> {

        /**
         * A sequence number that is set when the buffer queued to the decoder. This is used for
         * comparing buffers with the same timestamp for a stable sort.
         */
        private long sequence;

        public int compareByTimeThenSequence(SequencedInputBuffer other) {
            if (this.isEndOfStream() != other.isEndOfStream()) {
                // End-of-stream buffers sort last.
                return isEndOfStream() ? 1 : -1;
            }
            // Compare timestamps.
            long timeDiff = this.timeUs - other.timeUs;
            if (timeDiff == 0) {
                // Timestamps are equal, compare sequence number for a stable sort.
                timeDiff = this.sequence - other.sequence;
                if (timeDiff == 0) {
                    return 0;
                }
            }
            return timeDiff > 0 ? 1 : -1;
        }

        @Override
        public int compareTo(SequencedInputBuffer other) {
            return compareByTimeThenSequence(other);
        }
    }
}
