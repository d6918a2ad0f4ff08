/*
 * Stand-in for MediaPipe's Embedding (com.google.mediapipe:tasks-vision): one embedding vector.
 */
package com.google.mediapipe.tasks.components.containers;

public final class Embedding {
    private final float[] floatEmbedding;

    public Embedding(float[] floatEmbedding) {
        this.floatEmbedding = floatEmbedding;
    }

    public float[] floatEmbedding() {
        return this.floatEmbedding;
    }
}
