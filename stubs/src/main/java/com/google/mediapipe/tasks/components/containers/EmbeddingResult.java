/*
 * Stand-in for MediaPipe's EmbeddingResult (com.google.mediapipe:tasks-vision): the embeddings of
 * one image.
 */
package com.google.mediapipe.tasks.components.containers;

import java.util.List;

public final class EmbeddingResult {
    private final List<Embedding> embeddings;

    public EmbeddingResult(List<Embedding> embeddings) {
        this.embeddings = embeddings;
    }

    public List<Embedding> embeddings() {
        return this.embeddings;
    }
}
