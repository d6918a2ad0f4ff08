/*
 * A singleton whose with() starts a fresh PermissionRequestBuilder for the given activity on every
 * call.
 */
package unnamed;

import androidx.activity.ComponentActivity;

/**
 * Entry point of the runtime permission requests.
 */
public final class PermissionRequests {
    public static final PermissionRequests INSTANCE = new PermissionRequests();

    private PermissionRequests() {
    }

    public final PermissionRequestBuilder with(ComponentActivity activity) {
        return new PermissionRequestBuilder(activity);
    }
}
