/*
 * Stand-in for MediaPipe's OutputHandler (com.google.mediapipe:tasks-core): the listener of a
 * live-stream task's results.
 */
package com.google.mediapipe.tasks.core;

public final class OutputHandler {
    private OutputHandler() {
    }

    public interface ResultListener<OutputT, InputT> {
        void run(OutputT result, InputT input);
    }
}
