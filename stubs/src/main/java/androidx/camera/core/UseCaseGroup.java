/*
 * Stand-in for CameraX (androidx.camera:camera-core): use cases bound together.
 */
package androidx.camera.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UseCaseGroup {
    private final List<UseCase> useCases;

    private UseCaseGroup(List<UseCase> useCases) {
        this.useCases = Collections.unmodifiableList(useCases);
    }

    public List<UseCase> getUseCases() {
        return this.useCases;
    }

    public static final class Builder {
        private final List<UseCase> useCases = new ArrayList<>();

        public Builder addUseCase(UseCase useCase) {
            this.useCases.add(useCase);
            return this;
        }

        /** The stand-in camera draws no preview, so an effect changes no frame. */
        public Builder addEffect(CameraEffect effect) {
            return this;
        }

        public UseCaseGroup build() {
            return new UseCaseGroup(new ArrayList<>(this.useCases));
        }
    }
}
