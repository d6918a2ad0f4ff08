/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat):  settings changed while the camera runs.
 */
package io.fotoapparat.configuration;

import io.fotoapparat.parameter.Flash;

import kotlin.jvm.functions.Function1;

/**
 * Only flash is kept; Fotoapparat's also carries focus, resolutions and other settings.
 */
public final class UpdateConfiguration {
    public final Function1<Iterable<Flash>, Flash> flash;

    private UpdateConfiguration(Function1<Iterable<Flash>, Flash> flash) {
        this.flash = flash;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Function1<Iterable<Flash>, Flash> flash;

        public Builder flash(Function1<Iterable<Flash>, Flash> selector) {
            this.flash = selector;
            return this;
        }

        public UpdateConfiguration build() {
            return new UpdateConfiguration(this.flash);
        }
    }
}
