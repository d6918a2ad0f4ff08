/*
 * Provides a permission callback that takes the grant flag and permission type and does nothing
 * with them, shared through the single INSTANCE built in the static initializer.
 */
package io.garvetec.kyc.sdk.android.permission;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class NoOpPermissionCallback extends Lambda implements Function2 {
    public static final NoOpPermissionCallback INSTANCE;

    public final void onPermissionResult(boolean isGranted, PermissionManager.PermissionType permissionType) {

    }

    @Override
    public Object invoke(Object isGranted, Object permissionType) {
        onPermissionResult((Boolean) isGranted, (PermissionManager.PermissionType) permissionType);
        return Unit.INSTANCE;
    }

    public NoOpPermissionCallback() {
        // The arity of 2 matches the two arguments invoke takes.
        super(2);
    }

    static {
        NoOpPermissionCallback instance = new NoOpPermissionCallback();
        INSTANCE = instance;
    }
}
