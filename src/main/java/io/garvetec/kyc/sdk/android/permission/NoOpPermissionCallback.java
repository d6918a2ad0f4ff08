package io.garvetec.kyc.sdk.android.permission;

import unnamed.AP0;
import unnamed.V00;
import unnamed.cO;

/**
 * Shared callback that ignores every permission result.
 */
public final class NoOpPermissionCallback extends V00 implements cO {
    public static final NoOpPermissionCallback INSTANCE;

    public final void onPermissionResult(boolean isGranted, PermissionManager.PermissionType permissionType) {

    }

    @Override
    public Object invoke(Object isGranted, Object permissionType) {
        onPermissionResult((Boolean) isGranted, (PermissionManager.PermissionType) permissionType);
        return AP0.a;
    }

    public NoOpPermissionCallback() {
        super(2);
    }

    static {
        NoOpPermissionCallback instance = new NoOpPermissionCallback();
        INSTANCE = instance;
    }
}
