/*
 * Stand-in for MediaPipe's ImageEmbedderResult (com.google.mediapipe:tasks-vision).
 */
package com.google.mediapipe.tasks.vision.imageembedder;

import com.google.mediapipe.tasks.components.containers.EmbeddingResult;

/**
 * Unlike MediaPipe's result, this one carries no timestamp.
 */
public final class ImageEmbedderResult {
    private final EmbeddingResult embeddingResult;

    ImageEmbedderResult(EmbeddingResult embeddingResult) {
        this.embeddingResult = embeddingResult;
    }

    public EmbeddingResult embeddingResult() {
        return this.embeddingResult;
    }
}
