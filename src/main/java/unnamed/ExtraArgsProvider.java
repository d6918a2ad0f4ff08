/*
 * Builds a Bundle with the api string under the key "api", or an empty Bundle when api is null.
 */
package unnamed;

import android.os.Bundle;

public final class ExtraArgsProvider {
    public final String api;

    public ExtraArgsProvider(String api) {
        this.api = api;
    }

    public Bundle getArgs() {
        final Bundle args = new Bundle();
        if (this.api != null) {
            args.putString("api", this.api);
        }
        return args;
    }
}
