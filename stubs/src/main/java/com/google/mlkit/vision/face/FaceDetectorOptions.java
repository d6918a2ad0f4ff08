/*
 * Stand-in for ML Kit face detection (com.google.mlkit:face-detection): detector settings. The
 * stand-in detector always finds every face with its bounds and head angle, which covers each
 * mode.
 */
package com.google.mlkit.vision.face;

public final class FaceDetectorOptions {
    private FaceDetectorOptions() {
    }

    public static final class Builder {
        public Builder setPerformanceMode(int performanceMode) {
            return this;
        }

        public Builder setLandmarkMode(int landmarkMode) {
            return this;
        }

        public Builder setClassificationMode(int classificationMode) {
            return this;
        }

        public Builder enableTracking() {
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions();
        }
    }
}
