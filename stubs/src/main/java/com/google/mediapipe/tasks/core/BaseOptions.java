/*
 * Stand-in for MediaPipe's BaseOptions (com.google.mediapipe:tasks-core): where a task's model
 * is. The stand-in tasks compute without a model, so the path is not read.
 */
package com.google.mediapipe.tasks.core;

public final class BaseOptions {
    private BaseOptions() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setModelAssetPath(String modelAssetPath) {
            return this;
        }

        public BaseOptions build() {
            return new BaseOptions();
        }
    }
}
