/*
 * Collects the permissions and handlers through chained setters, then request() runs the Android
 * permission dialog once. It registers a launcher in the activity's result registry, launches it
 * with the stored permissions, and when the result arrives the launcher unregisters itself and
 * deliver() picks the handler. Any handler may be left null, in which case that outcome does
 * nothing.
 */
package unnamed;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Asks Android for a set of permissions and calls exactly one of its handlers: granted when all
 * are granted, prohibited when a refused permission may no longer be asked, denied otherwise.
 */
public final class PermissionRequestBuilder {
    private final ComponentActivity activity;
    /**
     * With no permissions set, deliver finds nothing refused and calls onGranted.
     */
    private String[] permissions = new String[0];
    private Function0<Unit> onGranted;
    private Function1<? super String[], Unit> onDenied;
    private Function1<? super String[], Unit> onProhibited;

    public PermissionRequestBuilder(ComponentActivity activity) {
        this.activity = activity;
    }

    public final PermissionRequestBuilder permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public final PermissionRequestBuilder onGranted(Function0<Unit> onGranted) {
        this.onGranted = onGranted;
        return this;
    }

    public final PermissionRequestBuilder onDenied(Function1<? super String[], Unit> onDenied) {
        this.onDenied = onDenied;
        return this;
    }

    public final PermissionRequestBuilder onProhibited(Function1<? super String[], Unit> onProhibited) {
        this.onProhibited = onProhibited;
        return this;
    }

    public final void request() {
        // A list holds the launcher so the result lambda, which needs an effectively final
        // variable, can reach the launcher that the same call creates.
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
        // The key includes this builder's identity hash, so each builder registers its own key.
        // This register overload takes no lifecycle owner, which leaves unregistering to the
        // caller.
        launcher.add(this.activity.getActivityResultRegistry().register(
                "PermissionRequest#" + System.identityHashCode(this),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    // Unregistering first frees the key before any handler runs, so each launch is
                    // used only once.
                    launcher.get(0).unregister();
                    deliver(result);
                }));
        launcher.get(0).launch(this.permissions);
    }

    private void deliver(Map<String, Boolean> result) {
        List<String> refused = new ArrayList<>();
        for (String permission : this.permissions) {
            // A permission that is missing from the result or mapped to false counts as refused.
            if (!Boolean.TRUE.equals(result.get(permission))) {
                refused.add(permission);
            }
        }
        if (refused.isEmpty()) {
            if (this.onGranted != null) {
                this.onGranted.invoke();
            }
            return;
        }
        String[] refusedPermissions = refused.toArray(new String[0]);
        // After a refusal, Android offers no rationale for a permission it will not ask again.
        for (String permission : refused) {
            // The first refused permission that has no rationale decides the outcome. Example:
            // with A and B refused, where A still shows a rationale and B does not, onProhibited
            // receives [A, B].
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permission)) {
                if (this.onProhibited != null) {
                    this.onProhibited.invoke(refusedPermissions);
                }
                return;
            }
        }
        // Reached only when every refused permission can still show a rationale.
        if (this.onDenied != null) {
            this.onDenied.invoke(refusedPermissions);
        }
    }
}
